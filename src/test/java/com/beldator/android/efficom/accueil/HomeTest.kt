/*
 * Checks the home screen after sign-in: the alert badge count, the four tiles, the user's name,
 * the version, the toolbar title and header, and no dialog. With the server reporting another
 * version it checks the update dialog, the downloaded APK handed to the installer through a
 * content uri, and a download that fails. The last test counts the observers of the app-wide VPN
 * state after a relaunch and resumes.
 */
package com.beldator.android.efficom.accueil

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import com.beldator.android.efficom.App
import androidx.appcompat.widget.Toolbar
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.auth.dialogTexts
import com.beldator.android.efficom.auth.textsOf
import com.beldator.android.efficom.auth.waitForStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import server.EfficomServer
import java.io.File

class HomeTest : AppTestBase() {

    @Test
    fun homeShowsTilesAlertCountNameVersionAndHeader() {
        val activity = signIn()
        // The count arrives asynchronously, so the badge is read only once it has become visible.
        waitUntil("alert badge") { activity.view<View>(R.id.badge).visibility == View.VISIBLE }
        // three alerts of the seed carry a dossier (dv_id); the fourth is dropped
        assertTrue(textsOf(activity.view(R.id.badge)).contains("3"))
        for (tile in listOf(R.id.scan_btn, R.id.alert_btn, R.id.performance_btn, R.id.dossier_btn)) {
            assertTrue(activity.view<View>(tile).isShown)
        }
        assertEquals("Martin Julie", activity.view<TextView>(R.id.bigtitle).text.toString())
        assertEquals("Version 1.0.1", activity.view<TextView>(R.id.text_version).text.toString())
        assertEquals(activity.getString(R.string.effi_com), activity.view<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(R.drawable.acceuil_header, shadowOf(activity.view<Toolbar>(R.id.toolbar).background).createdFromResId)
        assertTrue(dialogTexts().isEmpty())
    }

    @Test
    fun anotherVersionOffersTheUpdateAndOpensTheInstaller() {
        // Set before signIn so the version check made on reaching home already sees 2.0.0.
        server.setVersion("2.0.0")
        val activity = signIn()
        waitUntil("update dialog") { dialogTexts().contains("Version 2.0.0") }
        // while the versions differ the alert count is not loaded
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.badge).visibility)

        clickInDialog("Mettre à jour")
        val install = waitForStart(activity, Intent.ACTION_VIEW)
        // The APK is offered as a content uri under the downloads path of the app's file provider,
        // so the installer needs the read grant checked next.
        assertEquals("content://com.beldator.android.efficom.efficomfilesprovider/downloads/Efficom.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Efficom.apk").length() > 0)
    }

    @Test
    fun aFailedDownloadClosesItsPopupAndInstallsNothing() {
        server.setVersion("2.0.0")
        val activity = signIn()
        waitUntil("update dialog") { dialogTexts().contains("Version 2.0.0") }
        // a file left by an earlier download; the server is gone before this one
        File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Efficom.apk").writeText("earlier")
        server.stop()
        clickInDialog("Mettre à jour")
        waitUntil("download popup closed") { !dialogTexts().contains(activity.getString(R.string.downloading_new_version)) }
        // Drains every started intent and requires none of them to be ACTION_VIEW.
        assertNull(generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW })
        // Gives the @After stopServer a running server again.
        server = EfficomServer.start(0)
    }

    @Test
    fun homeOfARememberedUserFollowsTheVpnStateOnceHoweverOftenItResumes() {
        signIn(remember = true)
        // A second launch of the remembered user builds a new ContainerActivity; after it and the
        // pause and resume cycles, the VPN LiveData must still have exactly one observer.
        launch()
        repeat(2) { controller.pause().resume() }
        // LiveData's observer map is private, so it is read by reflection to count the observers.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(App.stateVPN) as SafeIterableMap<*, *>
        assertEquals(1, observers.size())
    }
}
