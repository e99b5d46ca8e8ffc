/*
 * Shows a monthly performance summary and lets the user pick another month. onCreate watches the
 * logged-in user for the currency. onCreateView binds the views, labels the picker with the
 * previous month and requests that month's figures. Each request goes through getDataFromWS, which
 * checks connectivity, asks PerformanceVM to fetch and observes the LiveData it gets back.
 * updateUi then fills the counters. PerformanceVM must be created before the first getDataFromWS
 * call, because the field is lateinit.
 */
package com.beldator.android.efficom.ui.performance

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.kal.rackmonthpicker.RackMonthPicker
import com.kal.rackmonthpicker.listener.DateMonthDialogListener
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.PerformanceResult
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.account.AccountVm
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.isInternetAvailable
import com.beldator.android.efficom.utils.offlinePopup
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showLoading
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class PerformanceFragment : Fragment() {

    private var numFix: TextView? = null
    private var numValid: TextView? = null
    private var numAttente: TextView? = null
    private var numRefuse: TextView? = null
    private var numRea: TextView? = null
    private var numPercObj: TextView? = null
    private lateinit var datePicker : Button
    private lateinit var accountVm: AccountVm
    private lateinit var performanceVM: PerformanceVM
    private var numComission: TextView? = null
    /**
     * Stays empty until the user LiveData emits, so the commission is shown without a currency
     * until then.
     */
    private var devise: String = ""
    /**
     * Holds the moment the fragment was created and serves as the reference for the default month.
     */
    var date = Date()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accountVm = AccountVm.create(this)
        accountVm.user?.observe(this, object : Observer<User> {
            override fun onChanged(loggedUser: User) {
                devise = loggedUser.devise
            }

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_performancev2, container, false)

        numFix = root.findViewById(R.id.num_fixe)
        numValid = root.findViewById(R.id.num_valid)
        numAttente = root.findViewById(R.id.num_enattente)
        numRefuse = root.findViewById(R.id.num_refus)
        numRea = root.findViewById(R.id.num_rea)
        numPercObj = root.findViewById(R.id.num_perc_obj)
        numComission = root.findViewById(R.id.num_comission)
        datePicker = root.findViewById(R.id.datePicker)


        // Date.month is 0-based, so as a 1-based month it is the previous month: in March, month 2
        // shows "Février". In January that is month 12 of last year.
        val lastMonth = if (date.month == 0) 12 else date.month
        // Date.year counts from 1900, so adding 1900 gives the calendar year. Adding 1899 steps
        // back one year for the January case.
        val lastMonthYear = if (date.month == 0) date.year + 1899 else date.year + 1900
        updateDate(lastMonth, lastMonthYear)

        performanceVM = PerformanceVM.create(this)
        getDataFromWS(lastMonth, lastMonthYear)

        datePicker.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                RackMonthPicker(activity as Activity)
                    .setLocale(Locale.FRANCE)
                    .setColorTheme(Color.parseColor("#C857F6"))
                    .setPositiveButton(object : DateMonthDialogListener{
                        // The picker's month is passed to the fetch and the label as is, with no
                        // conversion.
                        override fun onDateMonth(month: Int, startDate: Int, endDate: Int, year: Int, label: String?) {
                            getDataFromWS(month, year)
                            updateDate(month, year)
                        }

                    })
                    .setNegativeButton(object : OnCancelMonthDialogListener{
                        override fun onCancel(dialog: AlertDialog?) {
                            dialog?.dismiss()
                        }

                    })
                    .show()
            }

        })
        return root
    }

    override fun onResume() {
        super.onResume()
        ContainerActivity.setActualFragment(this)
        // Registers this fragment as the current one before the header is restyled.
        changeHeaderBackground(requireActivity(), Companion)
    }

    /**
     * Takes a 1-based month and uses the calendar only for the month name. The year on the label
     * comes from the parameter. Example: month 3 sets MONTH 2, which formats as "mars" and becomes
     * "Mars".
     */
    fun updateDate(month : Int, year : Int){

        val cal = Calendar.getInstance()
        val format = SimpleDateFormat("MMMM",Locale.FRENCH)

        // Calendar is lenient, so MONTH -1 rolls back into the previous year. The year shown is
        // corrected just below. The first of the month keeps a shorter month from rolling over.
        cal.set(Calendar.DAY_OF_MONTH,1)
        cal.set(Calendar.MONTH,month-1)

        var curYear = year

        // Month 0 rolls the calendar back to December of the previous year
        if (month == 0){
            curYear -= 1
        }
        var monthName = format.format(cal.time)

        monthName = monthName.substring(0,1).toUpperCase(Locale.ROOT) + monthName.substring(1)
        datePicker.text = "$monthName $curYear"
    }

    fun getDataFromWS(month : Int, year : Int){

        // The loading dialog is shown before the connectivity check, so each branch below must
        // dismiss it.
        val progress = showLoading(requireContext(), resources.getString(R.string.loading_perf))


        if (!isInternetAvailable(requireContext())) {

            offlinePopup(requireContext(), activity?.supportFragmentManager!!)
            progress?.dismiss()

        } else {

            // The request must run first, because it replaces performance with the LiveData that
            // is observed next.
            performanceVM.getPerformance(month, year)
            // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed.
            performanceVM.performance?.observe(viewLifecycleOwner, object : Observer<PerformanceResult> {
                override fun onChanged(response: PerformanceResult?) {
                    if (response != null) {
                        updateUi(response)
                        progress?.dismiss()
                    } else {
                        progress?.dismiss()
                        showAlertDialog(requireContext(), getString(R.string.connexion_problem_title), getString(R.string.connexion_problem_description))
                    }
                }
            })
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.findViewById<ImageView>(R.id.menu_button)?.visibility = View.VISIBLE

        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        // Gives the toolbar title the full width minus an end margin the size of the up button.
        layoutParams.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!

        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = layoutParams
    }

    private fun updateUi(response: PerformanceResult) {

        numRea?.text = response.rea.toString()

        // roundToInt rounds halves up, so 72.5 is shown as "73 %".
        numPercObj?.text = response.objPercent.roundToInt().toString() + " %"

        // Formats with the default locale and two decimals, so 1234.5 becomes "1234.50", or
        // "1234,50" under a French locale.
        val comission = String.format("%.2f", response.com)

        numComission?.text = "$comission $devise"

        numFix?.text = "${response.objFixe}"

        // These three counters require fg to be present; the !! throws if it is null.
        numRefuse?.text = "${response.fg!!.refusee}"

        numAttente?.text = "${response.fg!!.enAttente}"

        numValid?.text = "${response.fg!!.validee}"

    }

    /**
     * Passed to changeHeaderBackground in onResume; it declares no members.
     */
    companion object {

    }
}
