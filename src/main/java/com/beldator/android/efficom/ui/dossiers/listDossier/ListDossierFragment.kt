/*
 * Shows one list screen in two modes picked by the dossier type argument. In DOSSIER_INCOMPLETE
 * mode it lists alert emitters that DossierVm fetches and that are parsed from JSON. In other
 * modes it lists dossiers from DossierVm's listDossier LiveData, but onViewCreated starts that
 * load only for DOSSIER_COMPLETE. onCreate reads the arguments and creates the view model,
 * onCreateView wires the adapter and button for the mode, and onResume restyles the window and
 * header. Both lists are handed to their adapters by reference and refilled in place, so each
 * refill is followed by notifyDataSetChanged.
 */
package com.beldator.android.efficom.ui.dossiers.listDossier

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.navOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.DossierVm
import com.beldator.android.efficom.ui.dossiers.listAlert.ListAlertFragment
import com.beldator.android.efficom.ui.dossiers.recherche.SearchFragment
import com.beldator.android.efficom.utils.ARG_DOSSIER_TYPE
import com.beldator.android.efficom.utils.ARG_TITLE
import com.beldator.android.efficom.utils.DOSSIER_COMPLETE
import com.beldator.android.efficom.utils.DOSSIER_INCOMPLETE
import com.beldator.android.efficom.utils.GlobalAdapterClickListener
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getEmeteurListFromJSON
import com.beldator.android.efficom.utils.isInternetAvailable
import com.beldator.android.efficom.utils.offlinePopup
import com.beldator.android.efficom.utils.options
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showAlertSettingDialog
import com.beldator.android.efficom.utils.showLoading

import kotlinx.android.synthetic.main.fragment_list_dossier.view.*

import org.json.JSONObject

/**
 * Argument keys private to this file; newInstance writes them and onCreate reads them, next to the
 * shared ARG_TITLE and ARG_DOSSIER_TYPE keys.
 */
private const val ARG_QRCODE = "QRCODE_TAG"
private const val ARG_FILTER = "param_filter"

class ListDossierFragment : Fragment(), GlobalAdapterClickListener {
    private var mTitle: String? = null
    /**
     * Mode selector compared against DOSSIER_INCOMPLETE and DOSSIER_COMPLETE; Bundle.getInt yields
     * 0 when the key is missing, and any value other than DOSSIER_INCOMPLETE takes the dossier
     * branches.
     */
    private var mDossierType: Int? = null
    private var qrCode: String? = ""
    private var filter: String? = ""

    private var dossierVm: DossierVm? = null
    private var cdd: Dialog? = null

    private lateinit var fragView: View
    /**
     * Set only by settingDialog and read by navigate, so navigate must run after settingDialog or
     * the lateinit access throws.
     */
    private lateinit var dossierSelected: DossierComplet

    /**
     * The same instance is passed to DossierAdapter, so it must be cleared and refilled rather
     * than replaced.
     */
    private var mList = arrayListOf<DossierComplet>()
    private var mAdapter: DossierAdapter? = null
    private var mEmetteurAdapter: EmetteurAdapter? = null
    /**
     * Shared with EmetteurAdapter in the same way as mList; onAdapterClick indexes it by adapter
     * position.
     */
    private var mAlertList = arrayListOf<Emeteur>()

    /**
     * Raw JSON text of the latest alert reply; it is also saved to shared preferences so
     * onAdapterClick can read it back.
     */
    private lateinit var response: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mTitle = it.getString(ARG_TITLE)
            mDossierType = it.getInt(ARG_DOSSIER_TYPE)
            qrCode = it.getString(ARG_QRCODE)
            filter = it.getString(ARG_FILTER)
        }
        // Created here so the view model exists before onCreateView or onViewCreated use it.
        dossierVm = DossierVm.create(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragView = inflater.inflate(R.layout.fragment_list_dossier, container, false)
        // Both branches install the same vertical layout manager and divider; they differ in
        // adapter, button visibility and what the button does.
        when (mDossierType) {
            DOSSIER_INCOMPLETE -> {
                fragView.rvDossier.layoutManager = LinearLayoutManager(
                    fragView.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                fragView.rvDossier.addItemDecoration(
                    DividerItemDecoration(
                        (fragView.context),
                        DividerItemDecoration.VERTICAL
                    )
                )
                mEmetteurAdapter = EmetteurAdapter(fragView.context, mAlertList, this)
                fragView.rvDossier.adapter = mEmetteurAdapter
                // In alert mode the search button becomes a reload button with its own label and
                // icon, and tapping it refetches when online or shows the offline popup.
                fragView.btnSearch.visibility = View.VISIBLE
                fragView.btn_text.text = activity?.getString(R.string.reload_alerts)
                fragView.btn_icon.setBackgroundResource(R.drawable.reload_icon_vector)
                fragView.btnSearch.setOnClickListener {
                    if (requireContext().isInternetAvailable())
                        getAlertData()
                    else
                        requireContext().offlinePopup(activity?.supportFragmentManager!!)
                }

                // The first alert fetch runs on view creation, so it repeats every time the view
                // is recreated.
                if (requireContext().isInternetAvailable())
                    getAlertData()
                else
                    requireContext().offlinePopup(activity?.supportFragmentManager!!)
            }
            else -> {
                fragView.rvDossier.layoutManager = LinearLayoutManager(
                    fragView.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                fragView.rvDossier.addItemDecoration(
                    DividerItemDecoration(
                        (fragView.context),
                        DividerItemDecoration.VERTICAL
                    )
                )
                mAdapter = DossierAdapter(fragView.context, mList, this, this)
                fragView.rvDossier.adapter = mAdapter
                // The button is hidden in dossier mode, but its listener would still open the
                // search screen.
                fragView.btnSearch.visibility = View.GONE
                fragView.btnSearch.setOnClickListener {
                    findNavController().navigate(R.id.searchFragment, null, options)
                }
            }
        }

        return fragView
    }

    override fun onResume() {
        super.onResume()
        // Registers this fragment with ContainerActivity as the one currently shown.
        ContainerActivity.setActualFragment(fragment = this)
        when (mDossierType) {
            DOSSIER_INCOMPLETE -> {
                // Both branches make the system bars transparent over the window background; only
                // the background drawable and the header argument differ by mode.
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity?.window?.statusBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
                activity?.window?.navigationBarColor =  activity?.resources?.getColor(android.R.color.transparent)!!
                activity?.window?.setBackgroundDrawableResource(R.drawable.alert_header)
                requireActivity().changeHeaderBackground(ListAlertFragment)
            }
            else -> {
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity?.window?.statusBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
                activity?.window?.navigationBarColor =  activity?.resources?.getColor(android.R.color.transparent)!!
                activity?.window?.setBackgroundDrawableResource(R.drawable.dossier_header)
                requireActivity().changeHeaderBackground(SearchFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is stretched across the toolbar with an end margin equal to the up_button
        // size, which balances the up button at the start.
        activity?.findViewById<ImageView>(R.id.toolbar_up_button)?.visibility = View.VISIBLE
        //align title to center
        val params =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        val margin = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)
        params.setMarginEnd(margin!!)
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = params


        // getListDossiers runs before the connectivity check, so the request starts even offline;
        // the observer is attached only on the online path.
        if (mDossierType == DOSSIER_COMPLETE) {
            dossierVm!!.getListDossiers(mDossierType!!, filter)
            // Dismissed right away when offline, otherwise on the first emission from listDossier.
            val progress = showLoading(requireContext(), resources.getString(R.string.loading))

            if (!requireContext().isInternetAvailable()) {
                requireView().emptyListText.visibility = View.VISIBLE
                requireView().emptyListText.text = getString(R.string.list_dossier_vide)
                requireContext().offlinePopup(activity?.supportFragmentManager!!)
                progress?.dismiss()
            } else {
                dossierVm?.listDossier?.observe(viewLifecycleOwner, Observer {
                    // Every emission dismisses the dialog, whatever its status.
                    progress?.dismiss()
                    when (it.status) {
                        Resource.Status.SUCCESS -> {
                            // An empty success shows the empty message and leaves the previous
                            // mList contents and adapter untouched.
                            if ((it.data as ArrayList<DossierComplet>).isEmpty()){
                                requireView().emptyListText.visibility = View.VISIBLE
                                requireView().emptyListText.text = getString(R.string.list_dossier_vide)
                            } else {
                                requireView().emptyListText.visibility = View.INVISIBLE
                                // Replaces the contents: with 3 old dossiers and 5 received, mList
                                // ends with exactly the 5 received.
                                if (mList.isNotEmpty())
                                    mList.clear()
                                mList.addAll(it.data!!)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        else -> {
                            // Any status other than SUCCESS shows the same empty message as an
                            // empty list.
                            requireView().emptyListText.visibility = View.VISIBLE
                            requireView().emptyListText.text = getString(R.string.list_dossier_vide)
                        }
                    }
                })

            }

        }
    }

    /**
     * Shows a progress dialog, empties the alert list, asks DossierVm to fetch, then observes
     * alertList; each call registers another observer bound to the view lifecycle.
     */
    private fun getAlertData(){
        val progress = showLoading(requireContext(), resources.getString(R.string.loading))
        mAlertList.clear()
        dossierVm?.fetchAlertList()
        dossierVm?.alertList?.observe(viewLifecycleOwner, Observer {
            // A null value is handled as a timeout: the dialog closes, an alert explains the
            // timeout, and the empty-alert message is shown.
            if (it == null) {
                progress?.dismiss()
                showAlertDialog(requireContext(), getString(R.string.alert), getString(R.string.timeout))
                requireView().emptyListText.visibility = View.VISIBLE
                requireView().emptyListText.text = getString(R.string.list_alert_vide)
            } else {
                progress?.dismiss()
                // The JSON element is turned back into text, so it can be stored and re-parsed as
                // an org.json JSONObject for getEmeteurListFromJSON.
                response = it.asJsonObject.toString()
                val emeteurList = getEmeteurListFromJSON(JSONObject(response))
                if (emeteurList?.isEmpty()!!) {
                    requireView().emptyListText.visibility = View.VISIBLE
                    requireView().emptyListText.text = getString(R.string.list_alert_vide)
                } else {
                    requireView().emptyListText.visibility = View.GONE
                    mAlertList.clear()
                    mAlertList.addAll(emeteurList)
                    mEmetteurAdapter?.notifyDataSetChanged()
                }
                // The raw reply is saved under "Alerts" in "efficom_saved" whether or not it held
                // any emitters.
                val sharedPref = activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)
                sharedPref?.edit()?.putString("Alerts", response)?.apply()
            }

        })

    }

    companion object {
        /**
         * Creates a new instance of this fragment with the given title,
         * dossier type, QR code and filter as arguments.
         */
        @JvmStatic
        fun newInstance(title: String, typeDossier: Int, qrCode: String, filter: String) =
                ListDossierFragment().apply {
                    // Keys here must match those read in onCreate; typeDossier decides which mode
                    // the new fragment runs in.
                    arguments = Bundle().apply {
                        putString(ARG_TITLE, title)
                        putInt(ARG_DOSSIER_TYPE, typeDossier)
                        putString(ARG_QRCODE, qrCode)
                        putString(ARG_FILTER, filter)
                    }
                }
    }

    /**
     * position indexes mAlertList in alert mode and mList otherwise, matching the adapter
     * installed in onCreateView.
     */
    override fun onAdapterClick(position: Int) {
        when (mDossierType) {
            DOSSIER_INCOMPLETE -> {
                val sharedPref = activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)
                // The reply saved by getAlertData is forwarded with the chosen emitter; it is null
                // if no alert reply has been saved yet.
                val response = sharedPref!!.getString("Alerts", null)
                findNavController().navigate(R.id.listAlertFragment, Bundle().apply {
                    putSerializable("ALERR_RESPONSE", response)
                    putSerializable("param_dossier", mAlertList[position])
                }, options)
            }
            else -> {
                findNavController().navigate(R.id.detailDossierFragment, Bundle().apply {
                    // Only the dossier id and a fixed type string are sent; the detail screen gets
                    // nothing else from this list.
                    putSerializable("DOSSIER_ID", mList[position].id)
                    putString("DOSSIER_TYPE", "dossier")
                }, options)
            }
        }

    }

    /**
     * Indexes mList, so it applies to the dossier mode; it stores the chosen dossier for navigate
     * before showing the settings dialog.
     */
    fun settingDialog(position: Int){
        dossierSelected = mList[position]

        cdd = showAlertSettingDialog(mList[position], requireContext())
        // Clears the window background so only the dialog layout's own shapes are drawn.
        cdd?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        cdd?.show()
        // The scan control is wired only when showAlertSettingDialog returned a dialog; tapping it
        // closes the dialog and opens the scan screen.
        if (cdd != null) {
            val scan: ImageView = cdd!!.findViewById(R.id.scan)
            scan.setOnClickListener {
                cdd!!.dismiss()
                navigate()
            }
        }
    }

    fun navigate(){
        // launchSingleTop keeps a second scan screen from being stacked when it is already on top
        // of the back stack.
        val singleTopOptions = navOptions {
            launchSingleTop = true
        }
        findNavController().navigate(R.id.scanFragment,
                Bundle().apply { putSerializable("param_dossier", dossierSelected) }, singleTopOptions)
    }
}
