/*
 * Drives the account screen after a sign-in: the user fields it shows, the snackbar on tapping a
 * field, the guide link built from the saved server URL, and logout back to sign-in. The second
 * test saves a URL without scheme to a port where nothing listens and expects the guide error in a
 * dialog.
 */
package com.beldator.android.efficom.account

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.dialogTexts
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.auth.textsOf
import com.beldator.android.efficom.auth.waitForStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountTest : AppTestBase() {

    @Test
    fun accountShowsTheUserOpensTheGuideAndLogsOut() {
        // remember = true so the sign-in fields are kept and can be checked after logout.
        val activity = signIn(remember = true)

        activity.view<View>(R.id.btnAccount).performClick()
        idle()
        assertEquals(R.id.accountFragment, currentDestination(activity))
        assertEquals("Martin", activity.view<TextView>(R.id.tvNom).text.toString())
        assertEquals("Julie", activity.view<TextView>(R.id.tvPrenom).text.toString())
        assertEquals("vendeur", activity.view<TextView>(R.id.tvAffaire).text.toString())
        assertEquals("[AFF01]", activity.view<TextView>(R.id.tvLogin).text.toString())

        activity.view<View>(R.id.nom_layout).performClick()
        idle()
        assertTrue(textsOf(activity.window.decorView).contains(activity.getString(R.string.snacbar_account_message)))

        activity.view<View>(R.id.infoIcon).performClick()
        val guide = waitForStart(activity, Intent.ACTION_VIEW)
        assertTrue(guide.data.toString(), guide.data.toString().startsWith("http://127.0.0.1:${server.port}/"))
        assertTrue(guide.data.toString().endsWith("/guide/guide_utilisateur.pdf"))

        activity.view<View>(R.id.btnDecnonexion).performClick()
        idle()
        assertEquals(R.id.authentificationFragment, currentDestination(activity))
        // remembered: login and URL come back, the password does not
        assertEquals("vendeur", activity.view<EditText>(R.id.login).text.toString())
        assertEquals(server.baseUrl(), activity.view<EditText>(R.id.urlText).text.toString())
        assertEquals("", activity.view<EditText>(R.id.password).text.toString())
    }

    @Test
    fun guideOfALinkWithoutSchemeIsAskedAndItsFailureShown() {
        val activity = signIn()
        activity.view<View>(R.id.btnAccount).performClick()
        idle()
        // a link without scheme, to a host where nothing listens
        UserSharedPrefs().saveUrl("127.0.0.1:1/")
        activity.view<View>(R.id.infoIcon).performClick()
        // The guide request to port 1 cannot connect, so the test waits for the guide error text
        // to appear in a dialog.
        waitUntil("guide error") { dialogTexts().contains(activity.getString(R.string.erreur_affichage_guide)) }
    }
}
