/*
 * Tests the Messages tab of a dossier and the screen for writing a message. Messages from others
 * are shown under tvChatMsg and the user's own under tvChatMsgMine, and tapping a bubble opens its
 * link. Writing picks a recipient in MultipleChoiceDialogFragment after a search, sends, and
 * returns to the detail with one more message. send fills the screen and taps send; it navigates
 * only when it is told to or when it is not already there, so calls with null args keep working on
 * the same screen. The refusal test uses this to check the order in which empty fields are
 * reported, then reopens the dossier to see that no message reached the server.
 */
package com.beldator.android.efficom.dossiers

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.Destinataire
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.messages.add_message.ContactsCompletionView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DossierMessagesTest : DossierScreens() {

    private fun messages(activity: ContainerActivity, count: Int): List<View> {
        selectTab(activity, 2)
        val list = activity.view<RecyclerView>(R.id.messagesList)
        // Waits for an exact row count, which also serves as the wait for a newly sent message to
        // appear.
        waitUntil("$count messages") { rows(list).size == count }
        return rows(list)
    }

    /** J18: the Messages tab shows the dossier's messages, the user's own as "mine" bubbles. */
    @Test
    fun messagesTabShowsMineAndOthersBubbles() {
        val activity = signIn()
        openDetail(activity, 1001, "VN-24-0001")
        val bubbles = messages(activity, 2)
        // The first message is another user's, so its text is in tvChatMsg; the second is the
        // user's own.
        assertEquals("Guide : https://example.com/guide pour déposer la carte d'identité du client.",
            bubbles[0].findViewById<android.widget.TextView>(R.id.tvChatMsg).text.toString())
        assertEquals("C'est fait, merci.", bubbles[1].findViewById<android.widget.TextView>(R.id.tvChatMsgMine).text.toString())
    }

    /** A link that ends its paragraph opens exactly that link; a message of plain text shows whole. */
    @Test
    fun linkAtTheEndOfAParagraphOpensAsWritten() {
        val activity = signIn()
        openDetail(activity, 1002, "VO-24-0002")
        val bubbles = messages(activity, 2)
        assertEquals("Ok", bubbles[1].findViewById<android.widget.TextView>(R.id.tvChatMsgMine).text.toString())
        bubbles[0].performClick()
        // The started intent's data is exactly the link that ends the message, with no trailing
        // text added.
        assertEquals("https://example.com/rdv/justif", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** J19: new message → a recipient picked in the dialog after a search, subject, text → sent → back on the list, shown as mine. */
    @Test
    fun writtenMessageIsSentAndListed() {
        val activity = signIn()
        openDetail(activity, 1001, "VN-24-0001")
        messages(activity, 2)
        activity.view<View>(R.id.btnNewMessage).performClick()
        waitUntil("new message") { currentDestination(activity) == R.id.addMessageFragment }

        // A finger on the screen: touch mode, where a list selects no row by itself (else the dialog closes at once).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        activity.view<View>(R.id.chooseRecipients).performClick()
        idle()
        // The dialog is found by its fragment tag; the query secr narrows the choices to one, the
        // recipient with id 3.
        val dialog = findFragment(activity.supportFragmentManager, "MultipleChoiceDialogFragment") as DialogFragment
        val view = dialog.requireView()
        view.findViewById<SearchView>(R.id.searchView).setQuery("secr", false)
        val choices = view.findViewById<ListView>(R.id.numDossierRV)
        assertEquals(1, choices.adapter.count)
        choices.performItemClick(choices.adapter.getView(0, null, choices), 0, 0)
        view.findViewById<View>(R.id.btnOk).performClick()
        idle()
        assertEquals(listOf("3"), activity.view<ContactsCompletionView>(R.id.contactsView).objects.map { it.id })

        activity.view<EditText>(R.id.subjectText).setText("Livraison")
        activity.view<EditText>(R.id.messageText).setText("Le véhicule est prêt.")
        activity.view<View>(R.id.sendMessage).performClick()
        // After sending, the user returns to the detail, a toast confirms, and the list grows from
        // two messages to three, with the new one last and shown as the user's own.
        waitUntil("back on the detail") { currentDestination(activity) == R.id.detailDossierFragment }
        assertEquals(activity.getString(R.string.add_message_sent), ShadowToast.getTextOfLatestToast())
        val sent = messages(activity, 3).last()
        assertEquals("Le véhicule est prêt.", sent.findViewById<android.widget.TextView>(R.id.tvChatMsgMine).text.toString())
    }

    private fun send(activity: ContainerActivity, args: Bundle?, recipient: Boolean, subject: String, text: String): String {
        // A null args stays on the screen already open, keeping its recipients; any bundle, even
        // an empty one, opens a fresh screen with those arguments.
        if (currentDestination(activity) != R.id.addMessageFragment || args != null)
            activity.findNavController(R.id.main_content_fragment).navigate(R.id.addMessageFragment, args)
        idle()
        // The recipient is added directly to the view rather than picked in the dialog.
        if (recipient) activity.view<ContactsCompletionView>(R.id.contactsView).addObjectSync(Destinataire("1", "CDV"))
        activity.view<EditText>(R.id.subjectText).setText(subject)
        activity.view<EditText>(R.id.messageText).setText(text)
        activity.view<View>(R.id.sendMessage).performClick()
        idle()
        // Every refusal leaves the user on the writing screen, and the latest toast is returned as
        // its message.
        assertEquals(R.id.addMessageFragment, currentDestination(activity))
        return ShadowToast.getTextOfLatestToast()
    }

    /** Each missing field is refused with its own message (MessagesVM codes 1 to 5), and nothing reaches the server. */
    @Test
    fun eachEmptyFieldIsRefusedWithItsMessage() {
        val activity = signIn()
        val dossier = bundleOf("ARG_NUM_CMD" to 1001)
        // No recipient and no text gives the empty-message error, so text is checked before
        // recipients; the next call, with no recipient and no subject, shows that the subject is
        // also checked before them.
        assertEquals(activity.getString(R.string.add_message_empty_msg), send(activity, dossier, false, "Objet", ""))
        assertEquals(activity.getString(R.string.add_message_empty_subject), send(activity, null, false, "", "Texte"))
        assertEquals(activity.getString(R.string.add_message_empty_recipients), send(activity, null, false, "Objet", "Texte"))
        // An empty bundle carries no ARG_NUM_CMD, so even with a recipient, subject and text the
        // dossier is reported missing.
        assertEquals(activity.getString(R.string.add_message_empty_dossier), send(activity, Bundle(), true, "Objet", "Texte"))
        // Blanking USER_ID in the user's preferences leaves only the sender missing for the last
        // refusal.
        UserSharedPrefs().sharedEditor.putString("USER_ID", "").commit()
        assertEquals(activity.getString(R.string.add_message_empty_sender), send(activity, dossier, true, "Objet", "Texte"))
        openDetail(activity, 1001, "VN-24-0001")
        // The dossier still has two messages, so none of the refused sends reached the server.
        messages(activity, 2)
    }
}
