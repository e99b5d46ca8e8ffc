/*
 * Home screen that sends four buttons to their screens, shows the user's name and the installed
 * version, and on each resume decides when to check for a newer app version. When the fragment was
 * opened with FROM_AUTH true, the check runs at once. Otherwise it waits until the VPN state
 * allows network use, and while the Execute_Auth preference is still true it first signs in again
 * through authVm. The check either shows an update alert, after which miseAjour stops further
 * handling, or fetches the alert list and shows its total count in the badge.
 */
package com.beldator.android.efficom.ui.accueil

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.nex3z.notificationbadge.NotificationBadge
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.AppDownloader
import com.beldator.android.efficom.data.repositories.AppRepository
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.account.AccountVm
import com.beldator.android.efficom.ui.auth.AuthVM
import com.beldator.android.efficom.ui.dossiers.DossierVm
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getAppPackageInfo
import com.beldator.android.efficom.utils.getEmeteurListFromJSON
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.getVersionFromJson
import com.beldator.android.efficom.utils.ifVPNConnected
import com.beldator.android.efficom.utils.showVersionAlert

import org.json.JSONObject

class AccueilFragment : Fragment() {
    /**
     * Stays false when the fragment gets no arguments bundle; onResume branches on it.
     */
    private var fromAuth: Boolean? = false
    private lateinit var accueilFragView: View
    lateinit var response: String
    private lateinit var alertBtn: RelativeLayout
    private lateinit var badge: NotificationBadge
    lateinit var list: List<Emeteur>
    private lateinit var authVm: AuthVM
    /**
     * Set only by the accountVm.user observers; the performance button and the re-authentication
     * path read it.
     */
    lateinit var user: User
    private lateinit var accountVm: AccountVm
    private var dossierVm: DossierVm? = null
    /**
     * Cleared once the update alert has been shown, so later version results neither show it again
     * nor fetch alerts.
     */
    private var miseAjour = true
    private lateinit var downloadController: AppDownloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here, while accountVm and dossierVm are created in onCreateView.
        authVm = AuthVM.create(this)

        arguments?.let {
            fromAuth = it.getSerializable("FROM_AUTH") as Boolean?
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        accueilFragView = inflater.inflate(R.layout.fragment_accueil, container, false)
        dossierVm = DossierVm.create(this)
        val scanBtn = accueilFragView.findViewById<RelativeLayout>(R.id.scan_btn)
        alertBtn = accueilFragView.findViewById<RelativeLayout>(R.id.alert_btn)
        val performanceBtn = accueilFragView.findViewById<RelativeLayout>(R.id.performance_btn)
        val dossierBtn = accueilFragView.findViewById<RelativeLayout>(R.id.dossier_btn)
        badge = accueilFragView.findViewById(R.id.badge)

        scanBtn.setOnClickListener {
            findNavController().navigate(
                    R.id.scanFragment,
                    Bundle().apply {
                        putBoolean("FROM_CROP", false)
                    },
                    getOptions()
            )
        }
        alertBtn.setOnClickListener {
           findNavController().navigate(R.id.listDossierFragment,
                   Bundle().apply {
                       putString("param_title", getString(R.string.title_dossier_incomplet))
                       // Passes the companion constant ALERT_FRAG_ID as param_type.
                       putInt("param_type", ALERT_FRAG_ID)
                   },
                   getOptions())
        }
        performanceBtn.setOnClickListener {
            // Only sellers reach the performance screen; other users get a toast instead.
            if (user.isVendeur){
                findNavController().navigate(R.id.performanceFragment, null, getOptions())
            }
            else{
                Toast.makeText(requireContext(),getString(R.string.secretaire_message_performance),Toast.LENGTH_SHORT).show()
            }
        }
        dossierBtn.setOnClickListener {
            findNavController().navigate(R.id.searchFragment, null, getOptions())
        }

        val versionTxv = accueilFragView.findViewById<TextView>(R.id.text_version)
        // Shows the activity logo and stretches the toolbar title to full width with no end
        // margin.
        activity?.findViewById<ImageView>(R.id.logo_img)?.visibility = View.VISIBLE
        val param = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        param.marginEnd = 0
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = param

        accountVm = AccountVm.create(this)
        // Besides filling the big title with last name then first name, this keeps the user field
        // current for the click handlers.
        accountVm.user?.observe(viewLifecycleOwner, Observer {
            user = it
            activity?.findViewById<TextView>(R.id.bigtitle)?.text = "${it.nom} ${it.prenom}"
        })

        val info = requireContext().getAppPackageInfo()
        // With versionName "2.3" and versionCode 15 the text ends in "2.3.15".
        versionTxv?.text = """${resources.getString(R.string.SITE_VERSION)} ${info?.versionName}.${info?.versionCode}""".trimMargin()

        return accueilFragView
    }

    override fun onResume() {
        super.onResume()
        // Badge and spinner stay hidden on every resume until a new alert count arrives.
        badge.visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.alertLoading).visibility = View.INVISIBLE


        ContainerActivity.setActualFragment(this)
        val titleTxv = activity?.findViewById<TextView>(R.id.toolbarTitle)
        titleTxv?.text = activity?.resources?.getString(R.string.effi_com)
        requireActivity().changeHeaderBackground(Companion)

        if (fromAuth!!){
            checkVersion()
        }else{
            // One observer per resume: the one of the last resume goes.
            App.stateVPN.removeObservers(this)
            App.stateVPN.observe(this, Observer {
                // The && binds tighter than ||, so this reads (CONNECTED and ifVPNConnected()) or
                // WITHOUT_VPN; any other state does nothing.
                if (it == "CONNECTED" && ifVPNConnected() || it == "WITHOUT_VPN"){

                    val sp = activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)
                    // Re-authenticate once, then only check for a new version
                    if (sp!!.getBoolean("Execute_Auth", true)){

                        // Each user emission puts the stored login, password and ipn plus the user
                        // link into authVm. When userLiveData then gives a non-null value, the
                        // version is checked and Execute_Auth is set to false, so later resumes go
                        // straight to checkVersion.
                        accountVm.user?.observe(viewLifecycleOwner, Observer {
                            user = it
                            authVm.userEfficomLiveData.value = User(user.login, user.pwd, user.ipn)
                            authVm.urlLiveData.value = accountVm.getUserLink()
                            authVm.userLiveData.observe(viewLifecycleOwner, Observer {
                                it?.let {
                                    checkVersion()
                                    activity?.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)
                                            ?.edit()?.putBoolean("Execute_Auth", false)?.apply()
                                }
                            })
                        })

                    }else{
                        checkVersion()
                    }

                }


            })
        }

    }

    private fun checkVersion(){
        val info = requireContext().getAppPackageInfo()
        val appRepository = AppRepository()
        // Built like the version label but with no prefix; versionName "2.3" with code 15 gives
        // "2.3.15".
        var version = ""+info?.versionName + "." + info?.versionCode
        // A two-part version gets a ".0" suffix to match the server format
        if (version.count { ".".contains(it) } == 1){
            version += ".0"
        }
        // Observed with the fragment's own lifecycle; each call to checkVersion adds a further
        // observer.
        appRepository.getAppVersion(this).observe(this, Observer {
            it?.let {
                val android = it.getVersionFromJson()
                val version_online = android?.versions?.android?.version
                if (miseAjour){
                    // A missing online version counts as up to date, so alerts are loaded instead.
                    if (version_online != null && version != version_online){
                        miseAjour = false
                        requireView().findViewById<ProgressBar>(R.id.alertLoading).visibility = View.INVISIBLE
                        // updateNewEfficom is passed as the callback that takes the download URL.
                        requireContext().showVersionAlert("Version ${version_online}", getString(R.string.new_version),
                                android!!.versions!!.android.url, ::updateNewEfficom)
                    }
                    else{
                        // The spinner shows until getAlertData's observer receives the list.
                        requireView().findViewById<ProgressBar>(R.id.alertLoading).visibility = View.VISIBLE
                        getAlertData(requireContext())
                    }
                }

            }
        })
    }

    private fun getAlertData(context: Context) {

        // Starts the fetch, then observes the result for as long as the view lives.
        dossierVm?.fetchAlertList()
        dossierVm?.alertList?.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Turns the received element into text and parses it again as an org.json
                // JSONObject, the type that getEmeteurListFromJSON extends.
                val jsonObject = JSONObject(it.asJsonObject.toString())
                val alertList = jsonObject.getEmeteurListFromJSON()
                var count = 0
                // Adds up the alerts of every issuer: two issuers with 3 and 0 alerts give 3. A
                // null list leaves the count at 0, which is still shown.
                alertList?.forEach { eme ->
                    count += eme.listAlert!!.size
                }
                requireView().findViewById<ProgressBar>(R.id.alertLoading).visibility = View.INVISIBLE
                badge.visibility = View.VISIBLE
                badge.setText(count.toString())
                // The alert button shakes only when at least one alert exists.
                if (count > 0){
                    val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_animation)
                    alertBtn.startAnimation(shakeAnimation)
                }
            }
        })
    }

    private fun updateNewEfficom(app_url: String) {
        // Kept in a field; the downloader gets both the context and the URL, and execute receives
        // the URL again.
        downloadController = AppDownloader(requireContext(), app_url)
        downloadController.execute(app_url)
    }

    companion object {
        const val ALERT_FRAG_ID = 89
    }

}
