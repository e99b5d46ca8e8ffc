/*
 * Shows the details of one dossier, chosen by the DOSSIER_ID and DOSSIER_TYPE arguments read in
 * onCreate. onCreateView builds a floating button that shows or hides three contact buttons and
 * adds three tabs; onViewCreated then starts the load through DossierVm. The observed JSON reply
 * is parsed into a DetailDossier and stored in mDossier, which fillViewsWithModel shows in the
 * views and the pager. The contact buttons read that stored dossier when clicked. onResume resets
 * the title, registers the fragment with ContainerActivity and themes the window by whether the
 * type is "alert".
 */
package com.beldator.android.efficom.ui.dossiers.detailDossier

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.startActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.DetailDossier
import com.beldator.android.efficom.data.entities.FeuilleGestion
import com.beldator.android.efficom.data.entities.TblPilotage
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.dossiers.DossierVm
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.isInternetAvailable
import com.beldator.android.efficom.utils.offlinePopup
import com.beldator.android.efficom.utils.sendMail
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showLoading
import org.json.JSONException
import org.json.JSONObject

class DetailDossierFragment : Fragment() {

    /**
     * Assigned only by the reply observer in getDetailDossier, and stays null until a reply
     * parses. If a contact button is pressed before that, the null dossier leads to the "no mail"
     * or "no phone" toast.
     */
    private var mDossier: DetailDossier? = null
    /**
     * The four animations are loaded in onCreateView; open and close play on the three contact
     * buttons, and the clockwise and anticlockwise rotations play on the main button.
     */
    private lateinit var fabOpen: Animation
    private lateinit var fabClose: Animation
    private lateinit var fabAnticlock: Animation
    private lateinit var fabClock: Animation
    private lateinit var smsBtn: Button
    private lateinit var appelBtn: Button
    private lateinit var mailBtn: Button
    private lateinit var fabMain : FloatingActionButton
    private lateinit var frgView : View
    /**
     * Whether the three contact buttons are showing; the main button's listener reads it to choose
     * the close or open branch, then flips it.
     */
    private var isOpen = false
    private var shouldExecuteOnResume: Boolean = false
    /**
     * Starts at 0, but onCreate overwrites it whenever arguments exist; a missing DOSSIER_ID key
     * then gives null through the Int? cast.
     */
    private var dossierId : Int? = 0
    private var dossierVm : DossierVm? = null
    /**
     * Passed to the pager adapter, and compared with "alert" in onResume to pick the header theme.
     */
    private var dossierAlert : String?  = ""
    // Looked up on each use: the fragment has no activity yet when it is built.
    private val title get() = activity?.findViewById<TextView>(R.id.toolbarTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created before any view exists, so getDetailDossier can use it as soon
        // as onViewCreated runs.
        dossierVm = DossierVm.create(this)
        shouldExecuteOnResume = false
        arguments?.let {
            dossierId = it.getSerializable("DOSSIER_ID") as Int?
            dossierAlert = it.getString("DOSSIER_TYPE")

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        frgView = inflater.inflate(R.layout.fragment_detail_dossier, container, false)
        val tabLayout : TabLayout = frgView.findViewById(R.id.tabs)

        fabMain = frgView.findViewById(R.id.main_fbtn)
        smsBtn = frgView.findViewById(R.id.sms)
        appelBtn = frgView.findViewById(R.id.appel)
        mailBtn = frgView.findViewById(R.id.mail)
        fabClose = AnimationUtils.loadAnimation(context, R.anim.fab_close)
        fabOpen = AnimationUtils.loadAnimation(context, R.anim.fab_open)
        fabClock = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_clock)
        fabAnticlock = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_anticlock)

        // Each tap runs the opposite branch from the last one, so the buttons and the icon change
        // between the open and closed states.
        fabMain.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?) {
                if (isOpen) {

                    // Closing turns the main button anticlockwise, sets the points icon back,
                    // plays the close animation, then hides the three buttons and makes them
                    // unclickable.
                    fabMain.startAnimation(fabAnticlock)
                    fabMain.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.points))
                    smsBtn.startAnimation(fabClose)
                    appelBtn.startAnimation(fabClose)
                    mailBtn.startAnimation(fabClose)

                    smsBtn.setVisibility(View.GONE)
                    appelBtn.setVisibility(View.GONE)
                    mailBtn.setVisibility(View.GONE)

                    smsBtn.setClickable(false)
                    appelBtn.setClickable(false)
                    mailBtn.setClickable(false)

                    isOpen = false
                }
                else {

                    // Opening mirrors the closing branch: a clockwise turn, the close icon, the
                    // open animation, then visible and clickable buttons.
                    fabMain.startAnimation(fabClock)
                    fabMain.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_close))
                    smsBtn.startAnimation(fabOpen)
                    appelBtn.startAnimation(fabOpen)
                    mailBtn.startAnimation(fabOpen)

                    smsBtn.setVisibility(View.VISIBLE)
                    appelBtn.setVisibility(View.VISIBLE)
                    mailBtn.setVisibility(View.VISIBLE)

                    smsBtn.setClickable(true)
                    appelBtn.setClickable(true)
                    mailBtn.setClickable(true)

                    isOpen = true
                }

            }

        })

        // The title is set again in onResume, so it comes back whenever the fragment returns to
        // the front.
        title?.text = getString(R.string.detail_dossier)

        // The three handlers read mDossier at click time, so they always use the most recently
        // loaded dossier.
        smsBtn.setOnClickListener {
            sendSMS(mDossier)
        }

        appelBtn.setOnClickListener {
            appeler(mDossier)
        }

        mailBtn.setOnClickListener {
            sendMail(mDossier)
        }
        // Tabs are added as info, documents, messages, so they take positions 0, 1 and 2.
        // onTabSelected uses that position directly as the ViewPager page index.
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.tab_info)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.tab_documents)))
        tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.tab_msg)))
        return frgView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading waits until the view exists, because the observer is bound to viewLifecycleOwner
        // and fillViewsWithModel calls requireView.
        getDetailDossier(dossierId)

    }

    /**
     * The client line joins the last and first names, putting an empty string in place of any
     * missing part. A last name "X" with no first name shows "X ", and no management sheet at all
     * shows a single space. Every other text field falls back to "- -".
     */
    fun fillViewsWithModel(dossier: DetailDossier?) {
        requireView().findViewById<TextView>(R.id.tvClient).text = "${dossier?.feuilleG?.szNomClient?:""} ${dossier?.feuilleG?.szPrenomClient?:""}"
        requireView().findViewById<TextView>(R.id.tvCommande).text = dossier?.numCmde ?: "- -"
        requireView().findViewById<TextView>(R.id.tvImmat).text = dossier?.pilotage?.immat ?: "- -"
        requireView().findViewById<TextView>(R.id.tvNumChassis).text = dossier?.pilotage?.chassis ?: "- -"
        requireView().findViewById<TextView>(R.id.tvVehicule).text = dossier?.feuilleG?.szMarque ?: "- -"
        requireView().findViewById<TextView>(R.id.tvNumOrder).text = dossier?.pilotage?.numOrder ?: "- -"
        // The progress value sets both the bar and its label, so 40 gives a bar at 40 and the text
        // "40%".
        requireView().findViewById<ProgressBar>(R.id.pb)?.setProgress(dossier!!.progress!!)
        requireView().findViewById<TextView>(R.id.progressTxt).text = "${dossier!!.progress}%"
        // With three pages, a limit of 3 keeps every page alive once it is created, so changing
        // tabs does not rebuild them.
        requireView().findViewById<ViewPager>(R.id.materialVP).offscreenPageLimit = 3
        // Pages are nested fragments, so they get the child fragment manager, along with the
        // stored dossier and its type.
        requireView().findViewById<ViewPager>(R.id.materialVP).adapter = DossierViewPagerAdapter(childFragmentManager, mDossier, dossierAlert!!)
        // Swiping the pager moves the tab selection through this listener, and tapping a tab moves
        // the pager through the listener below, which keeps the two in step.
        requireView().findViewById<ViewPager>(R.id.materialVP).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById(R.id.tabs)))

        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                requireView().findViewById<ViewPager>(R.id.materialVP).currentItem = tab!!.position
            }
        })

    }

    /**
     * Uses the client e-mail. A non-empty address goes to the imported two-argument sendMail; a
     * missing or empty one shows a toast.
     */
    private fun sendMail(dossier: DetailDossier?) {
        val address = dossier?.feuilleG?.szEmailClient
        if(address != null &&address != "" ) {
            if (context != null) {
                // This call picks the imported utility because it has two parameters, whereas this
                // private method takes only the dossier.
                sendMail(address.toString(), requireContext())
            }

        }else
            Toast.makeText(context, getString(R.string.aucun_mail), Toast.LENGTH_SHORT).show()
    }
    /**
     * Opens the dialer with the number filled in and does not place the call. It prefers the
     * mobile number, falls back to the home number, and shows a toast only when both are missing
     * or empty.
     */
    private fun appeler(dossier: DetailDossier?) {
        val intent = Intent(Intent.ACTION_DIAL)
        val portable = dossier?.feuilleG?.szTelClientPortable
        if(portable != null && portable != "" ) {
            // fromParts encodes the number as the part after the scheme, so characters such as
            // spaces are escaped in the tel URI.
            intent.data = Uri.fromParts("tel",portable.toString(), null)
            // Starts the dialer only if some activity can handle the intent. If none can, nothing
            // happens and no message is shown.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(requireContext(), intent, null)
            }


        }
        else {
            val domicile = dossier?.feuilleG?.szTelClientDomicile
            if(domicile != null && domicile != "" ) {
                intent.data = Uri.fromParts("tel",domicile.toString(), null)
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(requireContext(), intent, null)
                }


            }else
                Toast.makeText(context, getString(R.string.aucun_tel), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the mobile number is used, with no fallback to the home number. ACTION_SENDTO with an
     * smsto URI limits the choice to messaging apps.
     */
    private  fun sendSMS(dossier: DetailDossier?) {
        val intent = Intent(Intent.ACTION_SENDTO)
        val portable = dossier?.feuilleG?.szTelClientPortable
        if(portable != null && portable != "" ) {
            intent.data = Uri.parse("smsto:$portable")
            if (context != null) {
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(requireContext(), intent, null)
                }
            }


        }else
            Toast.makeText(context, getString(R.string.aucun_tel), Toast.LENGTH_SHORT).show()
    }

    private fun getDetailDossier(dossierIdentifier: Int?) {
        // The loading dialog is closed on every path: offline, null reply, or any parsed reply.
        val progress = showLoading(requireContext(), resources.getString(R.string.loading))
        if (!isInternetAvailable(requireContext())) {
            // Offline shows a popup and sends no request, so the view stays without data.
            offlinePopup(requireContext(), activity?.supportFragmentManager!!)
            progress?.dismiss()
        }
        else {


        dossierVm?.apply {
            // The request starts before the observer is attached. The reply arrives through the
            // alert LiveData, which also hands its latest value to a new observer.
            alertDetail(dossierIdentifier)
        }
        dossierVm?.alert?.observe(viewLifecycleOwner, object: Observer<JsonElement> {
            override fun onChanged(data: JsonElement?) {
                // A null reply is treated as a connection problem.
                if (data == null) {
                    showAlertDialog(requireContext(), getString(R.string.connexion_problem_title), getString(R.string.connexion_problem_description))
                    progress?.dismiss()
                }else{
                    progress?.dismiss()

                    // The Gson element is turned into an org.json object through its string form,
                    // so that code, dv and libelle can be read by key.
                    val json = JSONObject(data!!.asJsonObject.toString())
                    val gson = Gson()
                    var model: DetailDossier? = null
                    var errorMessage = ""
                    // A code of 0 means success; any other code shows the reply's libelle as the
                    // error message.
                    if (json.getInt("code")==0) {
                          try {
                            val parsed = gson.fromJson(gson.fromJson(json.getJSONObject("dv").toString(), JsonElement::class.java), DetailDossier::class.java)
                            // FeuilleGestion and TblPilotage are only kept when sent as a single object
                            if (json.getJSONObject("dv").has("FeuilleGestion")){
                                // getJSONArray throws JSONException when the value is an object,
                                // so the catch reads it as an object instead. If the value is
                                // neither, the second read also throws and the outer catch reports
                                // a load error. For example {"FeuilleGestion":{…}} is parsed,
                                // while a list of sheets leaves feuilleG null.
                                val items = try{
                                    json.getJSONObject("dv")!!.getJSONArray("FeuilleGestion")
                                }catch (e: JSONException){
                                    json.getJSONObject("dv")!!.getJSONObject("FeuilleGestion")
                                }
                                if (items is JSONObject) {
                                    parsed.feuilleG = gson.fromJson(gson.fromJson(items.toString(), JsonElement::class.java), FeuilleGestion::class.java)
                                }

                                else {
                                    parsed.feuilleG = null
                                }
                            }
                                // Same array-or-object check for TblPilotage, which fills
                                // pilotage.
                                if (json.getJSONObject("dv").has("TblPilotage")) {
                                 val items  = try {
                                    json.getJSONObject("dv")!!.getJSONArray("TblPilotage")
                                }catch (e: JSONException){
                                    json.getJSONObject("dv").getJSONObject("TblPilotage")
                                }

                                if (items is JSONObject) {
                                    parsed.pilotage = gson.fromJson(gson.fromJson(items.toString(), JsonElement::class.java), TblPilotage::class.java)
                                }

                                else {
                                    parsed.pilotage = null
                                }
                            }
                            // The model is set only when the whole dv block parsed. Any
                            // JSONException or JsonSyntaxException leaves it null and stores the
                            // generic error text.
                            model = parsed
                            } catch (e: JSONException) {
                                errorMessage = getString(R.string.error_detail_dossier)
                            }catch (e: JsonSyntaxException) {
                            errorMessage = getString(R.string.error_detail_dossier)
                        }

                    } else {
                        errorMessage = json.getString("libelle")
                    }
                    // The result is stored before the views are filled, because the pager adapter
                    // and the contact buttons read mDossier rather than the local model.
                    mDossier = model

                        if (mDossier != null) {
                            fillViewsWithModel(mDossier)
                        }else {
                            // A null model, whether from a parse failure or a non-zero code, shows
                            // a dialog with the message collected above.
                            showAlertDialog(requireContext(), "Erreur de chargement", errorMessage)
                        }
                }
            }
        })}
    }

    /**
     * The bare name DetailDossierFragment passed to changeHeaderBackground in onResume refers to
     * this empty companion object.
     */
    companion object {

    }

    override fun onResume() {
        super.onResume()
        title?.text = getString(R.string.detail_dossier)
        // The fragment registers itself with ContainerActivity each time it comes to the front.
        ContainerActivity.setActualFragment(this)

        // Both branches make the status and navigation bars transparent and let the window draw
        // behind them, so the window background drawable shows through. Only the drawable, the tab
        // indicator colour and the string passed to changeHeaderBackground differ between the
        // branches.
        if (dossierAlert == "alert") {
            var window: Window? = null
            window = activity?.window

            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (window != null) {
                window.setStatusBarColor(activity?.resources!!.getColor(android.R.color.transparent))
            }
            if (window != null) {
                window.setNavigationBarColor(activity?.resources!!.getColor(android.R.color.transparent))
            }
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.alert_header)
            }

            requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(resources.getColor(R.color.alert_tab_indicator))
            changeHeaderBackground(requireActivity(), DetailDossierFragment, "alert")

        }else {
            var window: Window? = null
            window = activity?.window

            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (window != null) {
                window.setStatusBarColor(activity?.resources!!.getColor(android.R.color.transparent))
            }
            if (window != null) {
                window.setNavigationBarColor(activity?.resources!!.getColor(android.R.color.transparent))
            }
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.dossier_header)
            }

            requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(resources.getColor(R.color.dossier_tab_indicator))
            changeHeaderBackground(requireActivity(), DetailDossierFragment, "dossier")

        }
    }


}
