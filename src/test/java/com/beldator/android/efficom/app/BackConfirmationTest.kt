/*
 * Checks that leaving a screen with unsent pages asks first: the review grid after camera scans,
 * and the QR and manual send screens after importing a picture. Both the back key and the toolbar
 * up item are tried; Cancel keeps the destination and Quit leaves it.
 */
package com.beldator.android.efficom.app

import android.view.KeyEvent
import android.view.View
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.auth.dialogTexts
import com.beldator.android.efficom.scan.ScanTestBase
import com.beldator.android.efficom.ui.ContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.fakes.RoboMenuItem

class BackConfirmationTest : ScanTestBase() {

    private fun back(activity: ContainerActivity) {
        // Calls onKeyDown directly with a back key event, so the activity's own key handling
        // decides what happens.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
    }

    private fun up(activity: ContainerActivity) {
        // android.R.id.home is the toolbar's up item; the assert requires the activity to report
        // it as handled.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        idle()
    }

    private fun assertAsked(message: Int) =
        assertTrue(dialogTexts().toString(), dialogTexts().contains(app.getString(message)))

    @Test
    fun cameraPagesAreKeptUntilTheUserConfirmsLeaving() {
        val activity = openHub()
        scanPages(activity)

        back(activity)
        assertAsked(R.string.back_button_confirm_scanned_images)
        clickInDialog(app.getString(R.string.annuler))
        assertEquals(R.id.creationFragment, currentDestination(activity))

        up(activity)
        assertAsked(R.string.back_button_confirm_scanned_images)
        clickInDialog(app.getString(R.string.annuler))
        assertEquals(R.id.creationFragment, currentDestination(activity))

        // A third attempt, now confirmed with Quit, returns to the scan hub.
        up(activity)
        clickInDialog(app.getString(R.string.quitter))
        assertEquals(R.id.scanFragment, currentDestination(activity))
    }

    @Test
    fun sendAndQrScreensAskBeforeDroppingTheUnsentPages() {
        val activity = openHub()
        importPictures(activity, 1)
        activity.view<View>(R.id.sendViaQR).performClick()
        waitUntil("QR scanner") { currentDestination(activity) == R.id.QRCodeFragment }
        back(activity)
        assertAsked(R.string.back_button_confirm_send_screen)
        clickInDialog(app.getString(R.string.annuler))
        assertEquals(R.id.QRCodeFragment, currentDestination(activity))
        up(activity)
        clickInDialog(app.getString(R.string.quitter))
        // From the review grid the manual send path is tried next, this time leaving at once with
        // Quit.
        waitUntil("review grid") { currentDestination(activity) == R.id.creationFragment }

        activity.view<View>(R.id.sendManually).performClick()
        waitUntil("send screen") { currentDestination(activity) == R.id.sendDocument }
        back(activity)
        assertAsked(R.string.back_button_confirm_send_screen)
        clickInDialog(app.getString(R.string.quitter))
        waitUntil("review grid") { currentDestination(activity) == R.id.creationFragment }
    }
}
