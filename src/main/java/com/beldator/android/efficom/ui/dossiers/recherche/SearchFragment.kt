/*
 * Builds a search form whose criteria live in the view model's myList, shown through an adapter
 * that reports row taps and clear taps back here through the SearchListDialogFragment.Listener
 * callbacks. A tapped row opens an editor chosen by its position: a text dialog, a bottom sheet of
 * activity types, or a date picker. Each editor writes into the matching list entry and then
 * refreshes the whole adapter. The search button turns the list into a filter string and navigates
 * to the dossier list, but only when the internet is reachable. onResume restyles the host window
 * and registers this fragment with ContainerActivity.
 */
package com.beldator.android.efficom.ui.dossiers.recherche

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Search
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.scan.fragment.NumDossierDialogFragment
import com.beldator.android.efficom.utils.DOSSIER_COMPLETE
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.isInternetAvailable
import com.beldator.android.efficom.utils.offlinePopup
import java.text.SimpleDateFormat
import java.util.Calendar

class SearchFragment : Fragment(), SearchListDialogFragment.Listener {

    /**
     * This empty companion is what the bare name SearchFragment refers to when it is passed to
     * changeHeaderBackground in onViewCreated.
     */
    companion object {}
    private var searchVm: SearchVM? = null
    private var mAdapter: SearchAdapter? = null
    private var searchDialog: AlertDialog? = null
    private var qrCode: CardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is created here, before any view exists, so onViewCreated can already
        // read its list.
        searchVm = SearchVM.create(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        val titleToolbar = activity?.findViewById<TextView>(R.id.toolbarTitle)
        titleToolbar?.text = getString(R.string.recherche)
        qrCode = view?.findViewById(R.id.qr_code_button)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
        }
        val refreshBtn = activity?.findViewById<ImageView>(R.id.refresh)
        refreshBtn?.visibility = View.VISIBLE
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        // The toolbar title is stretched to full width, with an end margin the size of the
        // up_button dimension; the !! throws if the fragment has no activity.
        val marginPx: Int? = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)
        params.marginEnd = marginPx!!
        val titleToolbar = activity?.findViewById<TextView>(R.id.toolbarTitle)

        titleToolbar?.layoutParams = params
        changeHeaderBackground(requireActivity(), SearchFragment)
        // The adapter gets the view model's own list, not a copy of it, so any edit made through
        // myList appears after notifyDataSetChanged.
        mAdapter = SearchAdapter(searchVm?.myList!! , this)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter

        // search button
        requireView().findViewById<LinearLayout>(R.id.btnSearch).setOnClickListener {
            // When offline, a popup is shown and navigation is skipped, so the list screen is
            // never opened without a connection.
            if (!isInternetAvailable(requireContext())){
                offlinePopup(
                    requireContext(),
                    activity?.supportFragmentManager!!
                )
                return@setOnClickListener
            }
            // The filter is whatever constructSearchRequest builds from the current entries,
            // converted to a string; the fixed title and the DOSSIER_COMPLETE type go along with
            // it.
            findNavController().navigate(R.id.action_searchFragment_to_listDossierFragment,
                bundleOf("param_title" to getString(R.string.title_dossier_complet),
                    "param_type" to DOSSIER_COMPLETE,
                    "param_filter" to searchVm?.constructSearchRequest(searchVm?.myList!!).toString()), getOptions()
            )
        }
        qrCode?.setOnClickListener {
            // TYPE_OF_QR_CODE is passed as 1 to the QR code screen.
            findNavController().navigate(R.id.action_from_search_to_qrcode, bundleOf("TYPE_OF_QR_CODE" to 1), getOptions())
        }
    }

    override fun onSearchClicked(position: Int) {
        // Position 3 opens a bottom sheet of activity types and position 4 opens the date picker;
        // every other position opens the text dialog.
        when(position) {
            3 -> {
                // Each option carries a name and a value; only the chosen value (1, 2 or 4) is
                // copied into entry 3 by mListenerSelectedActivityType.
                val bottomSheet = NumDossierDialogFragment<Search>().newInstance(activity?.resources?.getString(R.string.title_activite) ?: "", arrayListOf(Search(0, 0, "VN", "1", ""),Search(0, 0, "VO", "2", ""),Search(0, 0, "Entrée VO", "4", "")))
                bottomSheet.show(activity?.supportFragmentManager!!, "ProgressBarFragment")
                // The listener is assigned after show(); a choice is only delivered if it is made
                // after this assignment.
                bottomSheet.mListener = mListenerSelectedActivityType
            }
            4 -> showDatePicker()
            else -> {
                showDialog(position)
            }
        }
    }

    private val mListenerSelectedActivityType =
        object : NumDossierDialogFragment.SingleSelectionListener<Search> {
            override fun onDossierSelected(data: Search, position: Int) {
                searchVm?.myList?.get(3)?.value = data.value
                mAdapter?.notifyDataSetChanged()
            }

            override fun onNothingSelected() {
            }
        }

    override fun onClearValueClicked(position: Int) {
        // Clearing sets the entry's value to an empty string, which showDatePicker treats the same
        // as an unset date.
        searchVm?.myList?.get(position)?.value = ""
        mAdapter?.notifyDataSetChanged()
    }

    private fun showDialog(position: Int) {
        val alertDialog = SearchAlert(requireContext())
        // The dialog can only be closed through its buttons, so the entry changes only when OK is
        // pressed.
        alertDialog.cancelable = false
        searchItem(position, alertDialog.tvTitle, alertDialog.eText)

        alertDialog.okClickListener {
            // The raw typed text is stored without trimming or validation.
            searchVm?.myList?.get(position)?.value = alertDialog.eText.text.toString()
            mAdapter?.notifyDataSetChanged()
        }

        alertDialog.annulerClickListener()
        searchDialog = alertDialog.create()
        searchDialog?.show()
    }

    /**
     * Only positions 0 to 2 set a title and a plain-text input type; for any other position the
     * dialog keeps its defaults.
     */
    private fun searchItem(position: Int, tvTitle: TextView, etText: EditText) {
        when (position) {
            0 -> {
                tvTitle.text = resources.getString(R.string.title_num_dossier)
                etText.inputType = InputType.TYPE_CLASS_TEXT
            }
            1 -> {
                tvTitle.text = resources.getString(R.string.title_client)
                etText.inputType = InputType.TYPE_CLASS_TEXT
            }
            2 -> {
                tvTitle.text = resources.getString(R.string.title_immat)
                etText.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    private fun showDatePicker() {
        val c = Calendar.getInstance()
        var mYear = c[Calendar.YEAR]
        var mMonth = c[Calendar.MONTH]
        var mDay = c[Calendar.DAY_OF_MONTH]

        // If the last entry already holds a date, the picker opens on that date; otherwise it
        // opens on today.
        if (searchVm?.myList?.last()?.value.isNullOrEmpty().not()) {
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val date = searchVm?.myList?.last()?.value?.let { sdf.parse(it) }

            // formater la date en format Int
            val year = SimpleDateFormat("yyyy").format(date)
            mYear = year.toInt()
            val month = SimpleDateFormat("MM").format(date)
            // Calendar months start at 0, so a stored month of 03 becomes index 2.
            mMonth = month.toInt() - 1
            val day = SimpleDateFormat("dd").format(date)
            mDay = day.toInt()
        }


        DatePickerDialog(requireActivity(), R.style.DialogTheme,{ view, year, monthOfYear, dayOfMonth ->
            searchVm?.myList?.last()?.value = "$dayOfMonth/${monthOfYear+1}/$year"
            mAdapter?.notifyDataSetChanged()
        } , mYear, mMonth,mDay )
            .show()
    }

    override fun onResume() {
        super.onResume()
        // The window styling is reapplied on every resume, so it is restored after returning from
        // another screen.
        ContainerActivity.setActualFragment(this@SearchFragment)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity?.window?.statusBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
        activity?.window?.navigationBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
        activity?.window?.setBackgroundDrawableResource(R.drawable.dossier_header)
        val toolbar = activity?.findViewById<TextView>(R.id.toolbarTitle)
        toolbar?.text = getString(R.string.recherche)
    }
}
