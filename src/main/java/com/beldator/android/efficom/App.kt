/*
 * Starts an OpenVPN tunnel for signed-in users, logs each session, and schedules a wake-up
 * broadcast, by listening to every activity's lifecycle. onCreate builds the dependency component,
 * starts the network watcher and registers the app as its own lifecycle callback. On resume inside
 * ContainerActivity, setupVpn reads the stored auth link and loads the matching VPN config from
 * Room on a worker thread. It then hands that config to AppOpenVPN, whose state changes come back
 * through onStateChanged. The shared flag executeVpnProcess allows one setup at a time and is
 * re-armed on activity creation or on a CONNECTED or STOPPED state.
 */
package com.beldator.android.efficom

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.AuthSharedPrefs
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.data.firebase.Connection
import com.beldator.android.efficom.data.firebase.DatabaseManager
import com.beldator.android.efficom.data.repositories.AppRepository
import com.beldator.android.efficom.di.AppComponent
import com.beldator.android.efficom.di.VpnBraoadcast
import com.beldator.android.efficom.openvpn.AppOpenVPN
import com.beldator.android.efficom.openvpn.AppOpenVPNListener
import com.beldator.android.efficom.openvpn.IAppOpenVPNState
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.ContainerActivity.Companion.actualFragment
import com.beldator.android.efficom.ui.auth.AuthentificationFragment
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment
import com.beldator.android.efficom.ui.scan.creation.CreationFragment
import com.beldator.android.efficom.ui.scan.qrcode.QRCodeScanner
import com.beldator.android.efficom.ui.scan.scanner.MultipleScannerFragment
import com.beldator.android.efficom.ui.scan.send_document.SendDocumentFragment
import com.beldator.android.efficom.utils.NetworkWatcher
import com.beldator.android.efficom.utils.ifVPNConnected
import com.beldator.android.efficom.utils.showLoading
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject

class App : Application(),
    Application.ActivityLifecycleCallbacks, AppOpenVPNListener {

    private lateinit var authPrefs: AuthSharedPrefs
    private var loadingDialog: KProgressHUD? = null

    var appOpenVPN: AppOpenVPN? = null

    @Inject
    lateinit var sharedPref: UserSharedPrefs

    lateinit var mDatabase: AppDatabase

    private val vpnConnexionHandler = Handler()

    /**
     * Replaced on every resume and not cleared here; it hosts the loading dialog, and
     * onStateChanged ignores events while it is null.
     */
    private var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        appComponent = AppComponent.Factory.create(this)
        networkWatcher.init(this)
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ContainerActivity) {
            // Re-arms the setup gate so the next resume of a fresh container may connect again.
            executeVpnProcess = true
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (ifVPNConnected() && activity is ContainerActivity){
            AppOpenVPN.stopOpenVPN()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Schedule the VPN broadcast receiver in 15 min
        if (actualFragment != null && actualFragment !is AuthentificationFragment) {
            val mAlarmManager: AlarmManager =
                getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val mIntent = Intent(activity, VpnBraoadcast::class.java)
            // Request code 0 and the same intent give an equal PendingIntent on each pause, so
            // AlarmManager replaces the earlier alarm instead of adding another.
            val mPendingIntent = PendingIntent.getBroadcast(
                activity, 0, mIntent,
                0
            )
            // 1000 * 60 * 15 = 900000 ms, fifteen minutes of wall-clock time; RTC_WAKEUP wakes the
            // device to deliver it.
            mAlarmManager.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 1000 * 60 * 15,
                mPendingIntent
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        val repository = AppRepository()

        // Runs on every resume outside the scan screens, so each return to the app logs a new
        // connection record.
        if (userNotInScanSection() && repository.isUserConnected()) logUserConnected()
        vpnConnexionHandler.removeCallbacksAndMessages(null)
        if (networkWatcher.isNetworkAvailable()) {
            if (repository.isUserConnected() && !ifVPNConnected() && activity is ContainerActivity
                && executeVpnProcess) {
                // The flag is cleared before setup so later resumes skip it until onStateChanged
                // or a new ContainerActivity sets it back.
                executeVpnProcess = false
                setupVpn(activity)
            }
        } else {
            if (activity is ContainerActivity && repository.isUserConnected()){
                // While offline, setup waits for the watcher to report a connection; the
                // activity's lifecycle bounds the observer, and the same flag still prevents a
                // double start.
                networkWatcher.observe(activity, Observer<Boolean> { connected ->
                    if (connected){
                        if (executeVpnProcess){
                            executeVpnProcess = false
                            setupVpn(activity)
                        }
                    }
                })
            }
        }
    }

    private fun setupVpn(activity: FragmentActivity) {
        mDatabase = AppDatabase.getDatabase(applicationContext)
        authPrefs = AuthSharedPrefs(activity)
        var link: String = authPrefs.getUserAuthLink()
        val vpn = MutableLiveData<String>()
        if (link.contains("https://")) {
            link = link.replace("https://", "")
        } else if (link.contains("http://")) {
            link = link.replace("http://", "")
        }
        // The Room query runs off the main thread; postValue hands the result to the main-thread
        // observer below.
        Thread(Runnable { vpn.postValue(mDatabase.vpnDao().getVpnByLink(link)) }).start()
        vpn.observe(activity) { vpnString: String? ->
            if (vpnString != null && vpnString != "") {
                appOpenVPN = AppOpenVPN(
                    activity,
                    this
                )
                appOpenVPN?.ovpn = vpnString
                appOpenVPN?.isVpnLoading?.observe(activity) { loading ->
                    vpnLoadingListener(
                        loading
                    )
                }
                // The state receiver is registered before connecting; onStateChanged unregisters
                // it once the state is CONNECTED or STOPPED.
                appOpenVPN?.registerConnectionStateReceiver()
                appOpenVPN?.connectVPN()
            } else {
                stateVPN.postValue("WITHOUT_VPN")
            }
        }
    }

    private fun logUserConnected() {
        val mRepository = AppRepository()
        val user = mRepository.getUser()
        val userId = user.userId
        val userIn = user.ipn
        val userUrl = mRepository.getUserUrl()
        val userHeure: String = SimpleDateFormat("HH:mm:ss").format(Date())
        // The month pattern M is not zero-padded, unlike day and hour fields.
        val userDate: String = SimpleDateFormat("dd/M/yyyy").format(Date())
        val userLogin: String = user.login
        val userAffaire: String = user.affaire.toString()
        val appType = getString(R.string.app_type)
        val connection = Connection(
            userId,
            userIn,
            userUrl,
            userHeure,
            userDate,
            userLogin,
            userAffaire,
            0,
            appType
        )
        DatabaseManager().logNewConnection(connection)
    }

    /**
     * Also true when actualFragment is null, since a null value fails every is check.
     */
    private fun userNotInScanSection() : Boolean{
        return (actualFragment !is NewScanFragment &&
                actualFragment !is MultipleScannerFragment
                && actualFragment !is CreationFragment
                && actualFragment !is QRCodeScanner
                && actualFragment !is SendDocumentFragment)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onStateChanged(state: IAppOpenVPNState) {
        super.onStateChanged(state)
        if (currentActivity == null) return
        // Other states are ignored; these two reopen the gate and publish the state's name to
        // stateVPN.
        if (state == IAppOpenVPNState.CONNECTED || state == IAppOpenVPNState.STOPPED){
            executeVpnProcess = true
            stateVPN.postValue(state.toString())
            appOpenVPN?.unregisterConnectionStateReceiver()
        }
    }

    override fun onVpnError(error: String) {
        super.onVpnError(error)
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Shows at most one dialog: a dialog that is still showing is kept, a dismissed one is
     * replaced by a new one from showLoading, and false dismisses it.
     */
    internal fun vpnLoadingListener(isLoading: Boolean){
        if (isLoading){
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                return
            } else {
                loadingDialog =
                    currentActivity!!.showLoading(getString(R.string.etablissement_connexion_vpn))
            }
            // Overrides the label that showLoading set.
            loadingDialog?.setLabel("Connexion OpenVpn en cours...")
        } else dismissDialog()

    }

    private fun dismissDialog(){
        loadingDialog?.dismiss()
    }

    companion object {
        @JvmStatic
        lateinit var appComponent: AppComponent
        /**
         * Starts as null; afterwards holds either WITHOUT_VPN or the name of a CONNECTED or
         * STOPPED state.
         */
        val stateVPN = MutableLiveData<String>(null)
        var networkWatcher: NetworkWatcher = NetworkWatcher
        /**
         * Gate shared by setupVpn callers; true means a VPN setup may start on the next qualifying
         * resume.
         */
        var executeVpnProcess = true
        var logUserConnection = true
    }
}
