/*
 * Exercises the alert screens against the test server: the home tile opens a list of senders with
 * a count of alerts each, a sender opens its alerts, and a row opens the dossier detail. A left
 * swipe acknowledges an alert after confirmation, while a right swipe or the row's icon opens a
 * contact dialog that starts mail, dial or SMS intents or goes to the scan screen. The senders
 * list and the alerts list share the view id rvDossier, so the helpers look the list up again
 * after every navigation and tell the two screens apart by adapter type. acknowledgeOnServer posts
 * straight to the server, which lets a test change the data before the app loads it.
 */
package com.beldator.android.efficom.dossiers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.listDossier.EmetteurAdapter
import com.nex3z.notificationbadge.NotificationBadge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class AlertsTest : AppTestBase() {

    /**
     * The view is looked up again on each call because navigating replaces the list under this id,
     * which leaves an older reference stale.
     */
    private fun ContainerActivity.list() = view<RecyclerView>(R.id.rvDossier)

    /** Home alerts tile → the senders list, once the server's answer is in. */
    private fun openSenders(activity: ContainerActivity): RecyclerView {
        activity.view<View>(R.id.alert_btn).performClick()
        // Checking the adapter type keeps an alerts adapter under the same id from passing, and
        // the count check waits for the server's answer to fill the list.
        waitUntil("senders") { activity.list().adapter is EmetteurAdapter && activity.list().adapter!!.itemCount > 0 }
        return activity.list()
    }

    /** Taps the sender of row [i] (from home, else on the senders list) and gives the alerts list. */
    private fun openSender(activity: ContainerActivity, i: Int, fromHome: Boolean = true): RecyclerView {
        // After going back from an alerts list, the senders list may still be filling, so it is
        // awaited before a row is tapped.
        if (!fromHome) waitUntil("senders") { activity.list().adapter is EmetteurAdapter && activity.list().adapter!!.itemCount > 0 }
        (if (fromHome) openSenders(activity) else activity.list()).row(i).itemView.performClick()
        idle()
        assertEquals(R.id.listAlertFragment, currentDestination(activity))
        return activity.list()
    }

    private fun swipe(list: RecyclerView, row: Int, direction: Int) {
        // ItemTouchHelper attaches itself to the list as an item decoration, which is how it is
        // found here; first throws when none is attached.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        // The private mCallback is read by reflection so the test can call onSwiped directly
        // instead of simulating a drag gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper)
        (callback as ItemTouchHelper.Callback).onSwiped(list.row(row), direction)
        idle()
    }

    @Test
    fun alertsTileListsSendersWithCountsAndReloads() {
        val activity = signIn()
        val list = openSenders(activity)
        assertEquals(R.id.listDossierFragment, currentDestination(activity))
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Service livraison", list.row(0).itemView.findViewById<TextView>(R.id.emeteur_text).text)
        assertEquals("2", list.row(0).itemView.findViewById<NotificationBadge>(R.id.nombre_alert).textView.text)
        // the alert without a dossier (dv_id) is left out of the count
        assertEquals("1", list.row(1).itemView.findViewById<NotificationBadge>(R.id.nombre_alert).textView.text)
        // Once loaded, the tile's button reads reload_alerts, and the senders are saved as text
        // under the Alerts key of efficom_saved.
        assertEquals(activity.getString(R.string.reload_alerts), activity.view<TextView>(R.id.btn_text).text)
        val saved = activity.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE).getString("Alerts", null)
        assertTrue(saved!!.contains("Service livraison"))

        activity.view<View>(R.id.btnSearch).performClick()
        // Reloading through btnSearch returns the same two senders and keeps the empty text
        // hidden.
        waitUntil("reloaded") { list.adapter!!.itemCount == 2 }
        assertTrue(activity.view<View>(R.id.emptyListText).visibility != View.VISIBLE)
    }

    @Test
    fun noAlertLeftShowsTheEmptyText() {
        // Alerts 501, 502 and 503 are acknowledged on the server before sign-in, so the app loads
        // no alert at all.
        for (key in listOf("501", "502", "503")) acknowledgeOnServer(key)
        val activity = signIn()
        activity.view<View>(R.id.alert_btn).performClick()
        idle()
        val empty = activity.view<TextView>(R.id.emptyListText)
        waitUntil("empty text") { empty.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.list_alert_vide), empty.text)
        // The adapter exists but holds no rows, so the empty text is the only thing shown.
        assertEquals(0, activity.list().adapter!!.itemCount)
    }

    @Test
    fun senderShowsItsAlertsTipOnceAndRowOpensTheDossier() {
        val activity = signIn()
        val alerts = openSender(activity, 0)
        assertEquals(2, alerts.adapter!!.itemCount)
        val row = alerts.row(0).itemView
        assertEquals("21/03/2024", row.findViewById<TextView>(R.id.tvDateCmd).text)
        assertEquals("VN-24-0001", row.findViewById<TextView>(R.id.cmdId).text)
        assertEquals("DUPONT Marie", row.findViewById<TextView>(R.id.client).text)
        assertEquals("Carte grise non reçue", row.findViewById<TextView>(R.id.commentaire).text)
        // The tip titled Astuce appears on the first opening of an alerts list and is closed here.
        clickDialogButton("Ok")
        assertNull(shownDialog("Astuce"))

        // Back to the senders list, then the same sender is opened again; with no tip on this
        // second opening, the test shows the tip appears only once.
        activity.findNavController(R.id.main_content_fragment).popBackStack()
        idle()
        openSender(activity, 0, fromHome = false)
        assertNull("the tip shows once", shownDialog("Astuce"))

        activity.list().row(0).itemView.performClick()
        idle()
        assertEquals(R.id.detailDossierFragment, currentDestination(activity))
        // The detail screen fills asynchronously, so the test waits for the command number rather
        // than reading it at once.
        waitUntil("detail") { activity.view<TextView>(R.id.tvCommande).text == "VN-24-0001" }
    }

    @Test
    fun alertWithoutDossierShowsItsErrorSheet() {
        val activity = signIn()
        // This alert is built locally with no dvId and passed as param_dossier inside a sender,
        // without going through the server; tapping it leaves the user on the list with the
        // erreur_dossier sheet.
        val alert = Alert().apply { nomClient = "INCONNU"; commentaire = "Alerte sans dossier" }
        activity.findNavController(R.id.main_content_fragment).navigate(R.id.listAlertFragment, android.os.Bundle().apply {
            putSerializable("param_dossier", Emeteur().apply { nomEmeteur = "Comptabilité"; listAlert = arrayListOf(alert) })
        })
        idle()
        activity.list().row(0).itemView.performClick()
        idle()
        assertEquals(R.id.listAlertFragment, currentDestination(activity))
        assertNotNull(shownDialog(activity.getString(R.string.erreur_dossier)))
    }

    @Test
    fun leftSwipeAcknowledgesAfterConfirmationAndClosesTheEmptyScreen() {
        val activity = signIn()
        // Sender row 1 holds a single alert, so acknowledging it empties the list.
        val alerts = openSender(activity, 1)
        clickDialogButton("Ok")
        swipe(alerts, 0, ItemTouchHelper.LEFT)
        // Cancelling the confirmation keeps the row, so the count stays 1.
        clickDialogButton("Annuler")
        assertEquals(1, alerts.adapter!!.itemCount)

        swipe(alerts, 0, ItemTouchHelper.LEFT)
        assertNotNull(shownDialog(activity.getString(R.string.aquitter_alert)))
        clickDialogButton("Acquitter")
        waitUntil("server's answer") { shownDialog("Alerte acquittée") != null }
        clickDialogButton("Ok")
        // The count and destination are read only after later(600) and idle(), so that work queued
        // once the dialog closes has run.
        later(600)
        idle()
        assertEquals(0, alerts.adapter!!.itemCount)
        // An emptied alerts list sends the user back to the senders list.
        assertEquals(R.id.listDossierFragment, currentDestination(activity))

        activity.view<View>(R.id.btnSearch).performClick()
        // After the reload only one sender is left, because the other sender's only alert was
        // acknowledged.
        waitUntil("reloaded") { activity.list().adapter!!.itemCount == 1 }
        assertEquals("Service livraison", activity.list().row(0).itemView.findViewById<TextView>(R.id.emeteur_text).text)
    }

    /** The user's own alerts only; one without type (type_alerte []) is acknowledged with its dossier id. */
    @Test
    fun alertWithoutTypeIsAcknowledged() {
        // The secretaire login sees a single sender; openSenders has already opened the list, so
        // openSender is called with fromHome false.
        val activity = signIn("secretaire", "secret")
        assertEquals(1, openSenders(activity).adapter!!.itemCount)
        val alerts = openSender(activity, 0, fromHome = false)
        clickDialogButton("Ok")
        swipe(alerts, 0, ItemTouchHelper.LEFT)
        clickDialogButton("Acquitter")
        waitUntil("server's answer") { shownDialog("Alerte acquittée") != null }
    }

    @Test
    fun contactDialogSendsMailCallSmsWithClientDataAndScanOpensTheHub() {
        val activity = signIn()
        val alerts = openSender(activity, 0)
        clickDialogButton("Ok")
        val app = shadowOf(activity)
        // answerIntent is given the dial and SMS intents before the buttons that start them are
        // pressed.
        answerIntent(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:0612345678")))
        answerIntent(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:0698765432")))

        alerts.row(0).itemView.findViewById<View>(R.id.imageView2).performClick()
        latestDialog().findViewById<View>(R.id.send_mail).performClick()
        // The mail intent carries the client's address as the scheme-specific part of its data.
        assertEquals("marie.dupont@example.com", app.nextStartedActivity.data.schemeSpecificPart)

        // A right swipe opens the same contact dialog as the row's icon.
        swipe(alerts, 0, ItemTouchHelper.RIGHT)
        latestDialog().findViewById<View>(R.id.btn_appeler).performClick()
        val call = app.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:0612345678", call.data.toString())

        alerts.row(1).itemView.findViewById<View>(R.id.imageView2).performClick()
        latestDialog().findViewById<View>(R.id.btn_sms).performClick()
        assertEquals("smsto:0698765432", app.nextStartedActivity.data.toString())

        alerts.row(1).itemView.findViewById<View>(R.id.imageView2).performClick()
        latestDialog().findViewById<View>(R.id.scan).performClick()
        idle()
        assertEquals(R.id.scanFragment, currentDestination(activity))
        val args = activity.findNavController(R.id.main_content_fragment).currentBackStackEntry!!.arguments!!
        // Scanning from row 1 passes the whole Alert as param_dossier; dvId 1002 shows that it is
        // that row's alert.
        assertEquals(1002, (args.getSerializable("param_dossier") as Alert).dvId)
    }

    @Test
    fun contactDialogToastsWhenTheClientHasNoPhoneOrMail() {
        val activity = signIn()
        // Empty phone numbers and mail make each contact button show a toast instead of starting
        // an activity.
        val alert = Alert().apply { dvId = 1003; nomClient = "BERNARD"; telGsmClient = ""; telFixeClient = ""; mailClient = "" }
        activity.findNavController(R.id.main_content_fragment).navigate(R.id.listAlertFragment, android.os.Bundle().apply {
            putSerializable("param_dossier", Emeteur().apply { nomEmeteur = "Test"; listAlert = arrayListOf(alert) })
        })
        idle()
        // Earlier starts are cleared so that the final assertNull covers only the three button
        // presses.
        shadowOf(activity).clearNextStartedActivities()
        // Calling and SMS both report aucun_tel, since both need a phone number.
        for ((button, message) in listOf(R.id.send_mail to R.string.aucun_mail, R.id.btn_appeler to R.string.aucun_tel,
                R.id.btn_sms to R.string.aucun_tel)) {
            activity.list().row(0).itemView.findViewById<View>(R.id.imageView2).performClick()
            latestDialog().findViewById<View>(button).performClick()
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
        }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun acknowledgeOnServer(key: String) {
        // trimEnd avoids a double slash when baseUrl ends with '/'; the credentials go in the
        // query and the alert key in the form body.
        val connection = URL(server.baseUrl().trimEnd('/') + "/acquitterAlerte?login=vendeur&pwd=secret").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("alerte_id=$key".toByteArray()) }
        // Any status other than 200 fails the calling test at once, before the app is started.
        assertEquals(200, connection.responseCode)
        connection.disconnect()
    }
}
