/*
 * Drives the dossier search and detail screens through a signed-in activity and checks what they
 * show for the test server's dossiers. Each test taps the home dossiers tile to reach the criteria
 * list, fills criteria through their dialogs, sheet or date picker, presses search and reads the
 * result rows. openDossier chains typeCriterion, search and a click on the first result, waits for
 * the header to show the order number, then lays the window out so the detail's tabs can be read.
 */
package com.beldator.android.efficom.dossiers

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.listDossier.DossierAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DossiersTest : AppTestBase() {

    /**
     * The criteria list of the search screen; its five rows are, in order, order number, client,
     * registration, a row that opens a selection sheet and a date row.
     */
    private fun ContainerActivity.criteria() = view<RecyclerView>(R.id.list)

    /** Types [text] in the dialog of criterion row [row] (0 order no., 1 client, 2 registration). */
    private fun typeCriterion(activity: ContainerActivity, row: Int, text: String) {
        // Clicking a text criterion opens a dialog; the newest dialog is taken as that one, filled
        // through its input field and confirmed, and the idle after OK lets the row show the new
        // value.
        activity.criteria().row(row).itemView.performClick()
        idle()
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.input).setText(text)
        dialog.findViewById<View>(R.id.btnOk).performClick()
        idle()
    }

    /** Presses search and waits for the result list. */
    private fun search(activity: ContainerActivity): RecyclerView {
        activity.view<View>(R.id.btnSearch).performClick()
        idle()
        assertEquals(R.id.listDossierFragment, currentDestination(activity))
        // Either condition ends the wait, so a search with no match finishes once the empty text
        // shows instead of waiting on an empty adapter.
        waitUntil("results") { activity.view<View>(R.id.emptyListText).visibility == View.VISIBLE ||
                activity.view<RecyclerView>(R.id.rvDossier).adapter!!.itemCount > 0 }
        return activity.view(R.id.rvDossier)
    }

    /** Searches the dossier by its order number and opens its detail. */
    private fun openDossier(numCmde: String): ContainerActivity {
        val activity = signIn()
        activity.view<View>(R.id.dossier_btn).performClick()
        idle()
        typeCriterion(activity, 0, numCmde)
        // row lays the results out at a fixed size first, so the holder of position 0 exists
        // before it is clicked.
        search(activity).row(0).itemView.performClick()
        idle()
        assertEquals(R.id.detailDossierFragment, currentDestination(activity))
        waitUntil("detail") { activity.view<TextView>(R.id.tvCommande).text == numCmde }
        // The ViewPager of the detail builds its pages during measure and layout, so the
        // information tab's views are only found after this pass.
        layOut(activity)
        return activity
    }

    private fun layOut(activity: ContainerActivity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        idle()
    }

    private fun text(activity: ContainerActivity, id: Int) = activity.view<TextView>(id).text.toString()

    @Test
    fun searchByCriteriaListsTheMatchingDossiers() {
        val activity = signIn()
        activity.view<View>(R.id.dossier_btn).performClick()
        idle()
        assertEquals(R.id.searchFragment, currentDestination(activity))
        assertEquals(5, activity.criteria().adapter!!.itemCount)

        typeCriterion(activity, 1, "dupont")
        activity.criteria().row(3).itemView.performClick()
        // pick before a layout pass: out of touch mode (as here) the list selects its first row, which closes the sheet
        activity.supportFragmentManager.executePendingTransactions()
        // The selection sheet is a DialogFragment added under the tag "ProgressBarFragment"; its
        // first list entry is what the later check reads back as "VN".
        val sheet = activity.supportFragmentManager.findFragmentByTag("ProgressBarFragment") as DialogFragment
        sheet.requireView().findViewById<ListView>(R.id.numDossierRV).performItemClick(null, 0, 0)
        sheet.requireView().findViewById<View>(R.id.btnOk).performClick()
        idle()
        activity.criteria().row(4).itemView.performClick()
        val picker = latestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so month index 2 comes back in the row as month
        // 3, with day and month unpadded and separated by slashes.
        picker.updateDate(2024, 2, 12)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("dupont", activity.criteria().row(1).itemView.findViewById<TextView>(R.id.tvValue).text)
        assertEquals("VN", activity.criteria().row(3).itemView.findViewById<TextView>(R.id.tvValue).text)
        assertEquals("12/3/2024", activity.criteria().row(4).itemView.findViewById<TextView>(R.id.tvValue).text)

        val results = search(activity)
        // Only one dossier of the server's data matches the client, the sheet's choice and the
        // date together.
        assertEquals(1, results.adapter!!.itemCount)
        val row = results.row(0).itemView
        assertEquals("VN-24-0001", row.findViewById<TextView>(R.id.id_cmd).text)
        assertEquals("DUPONT Marie", row.findViewById<TextView>(R.id.tvClient).text)
        assertEquals("RENAULT CLIO V", row.findViewById<TextView>(R.id.marque).text)
        assertEquals("ORD-5501", row.findViewById<TextView>(R.id.numOrder).text)
        assertEquals("75%", row.findViewById<TextView>(R.id.progressTxt).text)
    }

    @Test
    fun clearedCriterionIsNotSentAndNoMatchShowsTheEmptyText() {
        val activity = signIn()
        activity.view<View>(R.id.dossier_btn).performClick()
        idle()
        typeCriterion(activity, 1, "dupont")
        val clear = activity.criteria().row(1).itemView.findViewById<View>(R.id.btnClear)
        // The clear button appears only once the row has a value; clearing empties the value and
        // hides the button as INVISIBLE, so it keeps its room in the row.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        idle()
        assertEquals("", activity.criteria().row(1).itemView.findViewById<TextView>(R.id.tvValue).text)
        assertEquals(View.INVISIBLE, activity.criteria().row(1).itemView.findViewById<View>(R.id.btnClear).visibility)
        // With the client criterion cleared the search has no filter and lists the four dossiers
        // the server returns, which shows the emptied value was not sent.
        assertEquals(4, search(activity).adapter!!.itemCount)

        activity.onBackPressed()
        idle()
        typeCriterion(activity, 2, "ZZ-999-ZZ")
        val results = search(activity)
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.list_dossier_vide), text(activity, R.id.emptyListText))
    }

    @Test
    fun aPasswordWithAQuoteAndABackslashSearchesToo() {
        // A password holding a double quote and a backslash must survive the way the app builds
        // its requests, so a search with no criterion still lists all four dossiers.
        val activity = signIn("vendeurbis", "se\"cr\\et")
        activity.view<View>(R.id.dossier_btn).performClick()
        idle()
        assertEquals(4, search(activity).adapter!!.itemCount)
    }

    @Test
    fun resultOpensTheDetailWithHeaderProgressTabsAndContactButtons() {
        val activity = openDossier("VN-24-0001")
        assertEquals("DUPONT Marie", text(activity, R.id.tvClient))
        assertEquals("GA-123-BC", text(activity, R.id.tvImmat))
        assertEquals("VF1RJA00012345678", text(activity, R.id.tvNumChassis))
        assertEquals("RENAULT", text(activity, R.id.tvVehicule))
        assertEquals("ORD-5501", text(activity, R.id.tvNumOrder))
        assertEquals("75%", text(activity, R.id.progressTxt))
        assertEquals(75, activity.view<ProgressBar>(R.id.pb).progress)
        assertEquals(3, activity.view<TabLayout>(R.id.tabs).tabCount)
        assertEquals(3, activity.view<ViewPager>(R.id.materialVP).adapter!!.count)

        activity.view<View>(R.id.main_fbtn).performClick()
        assertEquals(View.VISIBLE, activity.view<View>(R.id.sms).visibility)
        // Dial and SMS intents need an app that answers them, so answerIntent registers one for
        // each URI before the buttons are tapped.
        answerIntent(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:0612345678")))
        answerIntent(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:0612345678")))
        // The shadow records each activity the detail starts; nextStartedActivity takes them out
        // one by one in the order they were started.
        val started = shadowOf(activity)
        activity.view<View>(R.id.mail).performClick()
        // The scheme-specific part of the mail URI is the bare address, without its scheme.
        assertEquals("marie.dupont@example.com", started.nextStartedActivity.data.schemeSpecificPart)
        activity.view<View>(R.id.appel).performClick()
        assertEquals("tel:0612345678", started.nextStartedActivity.data.toString())
        activity.view<View>(R.id.sms).performClick()
        assertEquals("smsto:0612345678", started.nextStartedActivity.data.toString())
    }

    @Test
    fun dossierWithoutActionsOrClientDataShowsZeroPercentAndToasts() {
        val activity = openDossier("EVO-24-0003")
        assertEquals("0%", text(activity, R.id.progressTxt))
        assertEquals("- -", text(activity, R.id.tvImmat))
        assertEquals("- -", text(activity, R.id.tvNumOrder))
        activity.view<View>(R.id.main_fbtn).performClick()
        activity.view<View>(R.id.mail).performClick()
        // Each contact button whose data is missing shows a toast instead of starting an app; call
        // and SMS share the same message about the missing phone number.
        assertEquals(activity.getString(R.string.aucun_mail), ShadowToast.getTextOfLatestToast())
        activity.view<View>(R.id.appel).performClick()
        assertEquals(activity.getString(R.string.aucun_tel), ShadowToast.getTextOfLatestToast())
        activity.view<View>(R.id.sms).performClick()
        assertEquals(activity.getString(R.string.aucun_tel), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun informationTabShowsTheKeyDatesAndDashesForMissingOnes() {
        val activity = openDossier("VN-24-0001")
        // Dates with a time are shown as day/month/year hours:minutes, the invoice date without a
        // time, and a missing date as "- -".
        assertEquals("12/03/2024 09:30", text(activity, R.id.date_cmd))
        assertEquals("Date de livraison", text(activity, R.id.tv_date_souhait_isis))
        assertEquals("28/03/2024 18:00", text(activity, R.id.date_souhait_isis))
        assertEquals("Livraison client convenue", text(activity, R.id.tv_date_souhait_dist))
        assertEquals("MADA prévisionnelle", text(activity, R.id.tv_date_mada_previ))
        assertEquals("21/03/2024 12:00", text(activity, R.id.date_mada_previ))
        assertEquals("22/03/2024 12:00", text(activity, R.id.date_mada_engag))
        assertEquals("18/03/2024 12:00", text(activity, R.id.date_madc))
        assertEquals("20/03/2024", text(activity, R.id.date_factC))
        assertEquals("- -", text(activity, R.id.date_livPhysique))
    }

    @Test
    fun dossierWithoutPilotageHidesItsDatesAndShowsItsDeliveryDate() {
        val activity = openDossier("VO-24-0002")
        // Without pilotage the pilotage date and the tv_date_madc label are made INVISIBLE rather
        // than GONE, while the physical delivery date is filled.
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.date_mada_previ).visibility)
        assertEquals(View.INVISIBLE, activity.view<View>(R.id.tv_date_madc).visibility)
        assertEquals("- -", text(activity, R.id.date_factC))
        assertEquals("25/07/2025", text(activity, R.id.date_livPhysique))
    }
}
