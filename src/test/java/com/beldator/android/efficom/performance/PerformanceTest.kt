package com.beldator.android.efficom.performance

import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.dialogTexts
import com.beldator.android.efficom.ui.ContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.EfficomServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Checks the performance screen: the server is given figures for the month before the current one,
 * a seller signs in and opens the screen, and the figures and month label shown are compared with
 * them. The month picker dialog then loads another month; a stopped server leads to the connection
 * dialog, and a secretary is kept on the home screen with a toast.
 */
class PerformanceTest : AppTestBase() {

    private fun ContainerActivity.text(id: Int) = view<TextView>(id).text.toString()

    private fun openPerformance(activity: ContainerActivity) {
        activity.view<View>(R.id.performance_btn).performClick()
        idle()
    }

    @Test
    fun sellerSeesLastMonthAndPicksAnother() {
        // Day 1 minus one month gives the previous month; its yyyy-MM form is the key under which
        // setPerformance stores the figures.
        val last = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -1) }
        server.setPerformance("vendeur", SimpleDateFormat("yyyy-MM", Locale.ROOT).format(last.time),
            """{"objFixe": 20, "rea": 14, "code": 0, "fg": {"en_attente": 3, "validee": 9, "refusee": 2}, "objPercent": 70.0, "com": 1250.5}""")
        val activity = signIn()
        openPerformance(activity)
        assertEquals(R.id.performanceFragment, currentDestination(activity))
        val name = SimpleDateFormat("MMMM", Locale.FRENCH).format(last.time)
        // The label is the French month name with its first letter upper-cased, a space and the
        // year.
        assertEquals(name.replaceFirstChar { it.uppercase() } + " " + last.get(Calendar.YEAR), activity.text(R.id.datePicker))
        waitUntil("figures") { activity.text(R.id.num_rea) == "14" }
        assertEquals("70 %", activity.text(R.id.num_perc_obj))
        assertEquals("20", activity.text(R.id.num_fixe))
        assertEquals("3", activity.text(R.id.num_enattente))
        assertEquals("9", activity.text(R.id.num_valid))
        assertEquals("2", activity.text(R.id.num_refus))
        // The commission is shown with two decimals and a euro sign; the regex accepts either
        // decimal separator, which depends on the locale of the run.
        assertTrue(activity.text(R.id.num_comission).matches(Regex("1250[.,]50 €")))

        activity.view<View>(R.id.datePicker).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker dialog holds two NumberPickers, month first then year, found by walking its
        // views.
        val (month, year) = (picker.window!!.decorView as View).let { pickers(it) }
        // Month value 3 selects March, as the "Mars 2024" label checked below shows.
        month.value = 3
        year.value = 2024
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("March figures") { activity.text(R.id.num_rea) == "18" }
        assertEquals("100 %", activity.text(R.id.num_perc_obj))
        assertEquals("Mars 2024", activity.text(R.id.datePicker))
    }

    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun failedCallShowsTheConnectionMessage() {
        val activity = signIn()
        // Stopping the server makes the performance call fail; a newly started server is stored
        // back into the shared field at the end.
        server.stop()
        openPerformance(activity)
        waitUntil("connection message") { dialogTexts().contains(activity.getString(R.string.connexion_problem_description)) }
        assertTrue(dialogTexts().contains(activity.getString(R.string.connexion_problem_title)))
        server = EfficomServer.start(0)
    }

    @Test
    fun onlySellersGetThePerformanceScreen() {
        val activity = signIn("secretaire", "secret")
        openPerformance(activity)
        // A secretary stays on the home screen and only gets a toast.
        assertEquals(R.id.accueilFragment, currentDestination(activity))
        assertEquals(activity.getString(R.string.secretaire_message_performance), ShadowToast.getTextOfLatestToast())
    }
}
