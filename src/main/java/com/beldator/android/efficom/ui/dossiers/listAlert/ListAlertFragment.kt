/*
 * Shows a dossier's alerts in a list and lets the user open, acknowledge or configure each one.
 * onCreate reads the serialized response string and the Emeteur from the arguments and keeps the
 * Emeteur's alert list. onCreateView builds the adapter over that same list, so later removals
 * appear after notifyDataSetChanged. Tapping a row opens the dossier detail, swiping left confirms
 * and sends an acknowledge request through the view model, and the other swipe opens a settings
 * dialog whose scan icon navigates to the scan screen. onCreate must run before onCreateView
 * because alertList is lateinit and only filled from the arguments.
 */
package com.beldator.android.efficom.ui.dossiers.listAlert

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.navOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crowdfire.cfalertdialog.CFAlertDialog
import com.google.gson.JsonElement
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.DossierVm
import com.beldator.android.efficom.utils.GlobalAdapterClickListener
import com.beldator.android.efficom.utils.SwipeToDeleteCallback
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getIdFromJSON
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showAlertSettingDialog
import com.beldator.android.efficom.utils.showLoading
import org.json.JSONObject

class ListAlertFragment : Fragment(), GlobalAdapterClickListener {

    /**
     * Created in onCreate and used only by aquitterAlert to send the acknowledge request and
     * expose its result.
     */
    private var dossierVm: DossierVm? = null

    /**
     * Raw response string from the arguments, later passed to getIdFromJSON to derive the emitter
     * code sent with an acknowledgement.
     */
    private var response: String? = null
    private lateinit var emetteur: Emeteur
    private var cdd: Dialog? = null
    /**
     * Set by settingDialog and read by navigate, so navigate only works after settingDialog has
     * run.
     */
    private lateinit var alertSelected: Alert

    /**
     * Shared by the adapter, the click and swipe handlers (which index it by adapter position) and
     * the acknowledge flow (which removes from it).
     */
    lateinit var alertList: ArrayList<Alert>

    lateinit var rvDossier: RecyclerView
    private lateinit var fragmentView: View

    var mAlertAdapter: AlertAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing "ALERR_RESPONSE" leaves response null, but a missing "param_dossier" makes
            // the non-null cast throw.
            response = getSerializable("ALERR_RESPONSE") as String?
            emetteur = getSerializable("param_dossier") as Emeteur
            // Cast to ArrayList so acknowledged alerts can be removed in place; it throws
            // ClassCastException if listAlert holds another List type.
            alertList = emetteur.listAlert as ArrayList<Alert>
        }
        dossierVm = DossierVm.create(this)

    }

    companion object {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading indicator is shown and dismissed within this same synchronous call.
        val hud = showLoading(requireContext(), resources.getString(R.string.loading))
        this.mAlertAdapter?.notifyDataSetChanged()

        enableSwipeToDeleteAndUndo()
        hud?.dismiss()
        // The tip sheet appears only when "Dialog_Show" is "oui"; writing "non" first keeps it
        // from showing again on later visits, and an absent key never shows it.
        if (activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)!!.getString("Dialog_Show", null) == "oui") {
            activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)?.edit()?.putString("Dialog_Show", "non")?.apply()
            CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Astuce")
                .setMessage(context?.getString(R.string.list_alert_astuce))
                .addButton("Ok", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
                { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }


    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentView = inflater.inflate(R.layout.alert_list_layout, container, false)
        rvDossier = fragmentView.findViewById(R.id.rvDossier)
        rvDossier.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        rvDossier.addItemDecoration(divider)

        // If context is null, the adapter stays null and the list shows nothing.
        mAlertAdapter = context?.let {
            
            AlertAdapter(it, alertList, this,context)
            
        }

        rvDossier.adapter = mAlertAdapter
        ContainerActivity.setActualFragment(this)
        return fragmentView

    }

    override fun onAdapterClick(position: Int) {


        // Position indexes alertList directly, so the adapter must show this list in the same
        // order.
        if (alertList[position].dvId != null) {
            findNavController().navigate(
                R.id.detailDossierFragment, Bundle().apply {
                    putSerializable("DOSSIER_ID", alertList[position].dvId!!)
                    putString("DOSSIER_TYPE", "alert")
                },
                getOptions()
            )
        } else {
            // An alert without a dvId cannot open a dossier, so only an error sheet is shown.
            CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Alerte")
                .setMessage(context?.getString(R.string.erreur_dossier))
                .addButton("OK", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
                { dialog, which ->
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * alertId is a list position, not an identifier; aquitterAlert uses it both to index alertList
     * and to find the row view. The acknowledgement is sent only when flagId is non-null, and
     * cancelling just closes the sheet.
     */
    fun showAlertBox(alertId : Int,DVFG_id : String, flagId : String?){
        CFAlertDialog.Builder(activity)
            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
            .setTitle("Confirmation")
            .setMessage(context?.getString(R.string.aquitter_alert))
            .addButton("Acquitter", Color.WHITE, Color.RED, CFAlertDialog.CFAlertActionStyle.NEGATIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
            { dialog, which ->
                if (flagId != null) {
                    aquitterAlert(alertId, DVFG_id ,flagId )
                }
                dialog.dismiss()

            }
            .addButton("Annuler", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
            { dialog, which ->
                dialog.dismiss()
            }.show()
    }

    override fun onResume() {
        super.onResume()

        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The !! throws if the fragment is detached from its activity when resumed.
        activity?.window?.statusBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
        activity?.window?.navigationBarColor =activity?.resources?.getColor(android.R.color.transparent)!!

        activity?.window?.setBackgroundDrawableResource(R.drawable.alert_header)
        requireActivity().changeHeaderBackground(Companion)
    }

    private fun aquitterAlert(alertId : Int,DVFG_id : String, flagId : String){

        val hud = showLoading(requireContext(), resources.getString(R.string.loading))
        // The emitter code is derived from the stored response, the alert at this position and the
        // emitter's name.
        val codeEmeteur = getIdFromJSON(response, alertList[alertId], emetteur.nomEmeteur)
        dossierVm?.aquitterAlert(codeEmeteur, DVFG_id ,flagId )
        // The fragment is the lifecycle owner; a null result is treated as a connection failure
        // and stops here after hiding the loader.
        dossierVm?.aquiterResponse?.observe(this, Observer<JsonElement?> { result ->
            if (result == null) {
                showAlertDialog(
                    requireContext(),
                    getString(R.string.connexion_problem_title),
                    getString(R.string.connexion_problem_description)
                )
                hud?.dismiss()
                return@Observer
            } else {
                hud?.dismiss()
            }
            // The Gson element is re-parsed with org.json; getString and getInt throw if "message"
            // or "code" is missing.
            val json = JSONObject(result.asJsonObject.toString())
            val message = json.getString("message")
            val status = json.getInt("code")

            CFAlertDialog.Builder(activity)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Aquitter alert")
                .setMessage(message)
                .setCancelable(false)
                .addButton("Ok", Color.BLACK, Color.WHITE, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED)
                { dialog, which ->
                    dialog.dismiss()
                    // Only code 0 removes the row; any other code just shows the server message.
                    if (status == 0 ){
                        // Fade the acknowledged row out, then remove it and fade in the row taking its place
                        val item = rvDossier.layoutManager?.findViewByPosition(alertId)
                        val animation = ObjectAnimator.ofFloat(item, View.ALPHA,  0f)
                        animation.duration = 500
                        animation.start()
                        animation.addUpdateListener { va ->
                            val currentValue = va.animatedValue as Float
                            // The row is removed when the fade reaches exactly 0, the animation's
                            // final value.
                            if (currentValue == .0f) {
                                alertList.removeAt(alertId)
                                mAlertAdapter?.notifyDataSetChanged()
                                if (alertList.size == 0){
                                    // When the last alert is removed, the screen is left by
                                    // popping the back stack.
                                    findNavController().popBackStack()
                                }
                                // After removal the next row takes the same position: with 3
                                // alerts and alertId 1, size becomes 2 and 1 <= 1, so the new row
                                // at 1 fades in; with alertId 2, 2 <= 1 fails and nothing fades.
                                if (alertId <=  alertList.size-1){
                                    val item = rvDossier.layoutManager?.findViewByPosition(alertId)
                                    val animation = ObjectAnimator.ofFloat(item, View.ALPHA,  1f)
                                    animation.duration = 500
                                    animation.start()
                                }
                            }
                        }
                    }
                }.show()

        })
    }
    private fun enableSwipeToDeleteAndUndo() {
        // A left swipe asks to acknowledge the alert; any other direction opens its settings
        // dialog.
        val swipeToDeleteCallback: SwipeToDeleteCallback = object : SwipeToDeleteCallback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                if (i == ItemTouchHelper.LEFT) {
                    val position = viewHolder.adapterPosition

                    val item : Alert = alertList[position]
                    // flagId is the first element of type_alerte when present, otherwise the dvId
                    // as text, so it is never null here.
                    if (item.type_alerte?.getOrNull(0)!= null){
                        showAlertBox(position,item.dvId.toString(),item.type_alerte!![0].toString())
                    }else{
                        showAlertBox(position,item.dvId.toString(),item.dvId.toString())
                    }

                    // Rebinding returns the swiped row to view; the alert is only removed later,
                    // after the server confirms.
                    mAlertAdapter?.notifyDataSetChanged()
                } else {
                    settingDialog(viewHolder.adapterPosition)
                    mAlertAdapter?.notifyDataSetChanged()
                }
            }
        }
        val settingItemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        settingItemTouchHelper.attachToRecyclerView(rvDossier)

    }
    /**
     * Remembers the alert for navigate, shows its settings dialog on a transparent window, and
     * wires the dialog's scan icon to dismiss the dialog and navigate.
     */
    internal fun settingDialog(position: Int) {
        alertSelected = alertList[position]
        cdd = showAlertSettingDialog(alertSelected, requireContext())

        cdd?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        cdd?.show()
        if (cdd != null) {
            cdd!!.findViewById<ImageView>(R.id.scan).setOnClickListener {
                cdd!!.dismiss()
                navigate()
            }
        }
    }
    /**
     * Opens the scan screen with slide animations, popping the back stack up to and including
     * authentificationFragment, and passes the selected Alert under "param_dossier" with FROM_CROP
     * false.
     */
    fun navigate(){
        val options = navOptions {
            anim {
                enter = R.anim.slide_in_right
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
            }

            popUpTo(R.id.authentificationFragment) {
                inclusive = true
            }
        }
        findNavController().navigate(
            R.id.scanFragment, Bundle().apply {
                putSerializable("param_dossier", alertSelected)
                putBoolean("FROM_CROP", false)
            },
            options
        )
    }
}
