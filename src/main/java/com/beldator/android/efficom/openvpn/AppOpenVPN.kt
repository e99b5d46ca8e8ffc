/*
 * Runs an OpenVPN connection for a screen. The host sets ovpn to an asset path and calls
 * connectVPN, which asks for VPN consent through VpnService.prepare when needed; otherwise it
 * reads the asset and hands its text to OpenVpnApi.startVpn. When consent is asked for, the host
 * must forward its activity result to onActivityResult, which either goes on with the start or
 * reports the refusal. Progress comes back as local connectionState broadcasts, heard only between
 * onResume and onPause, which are mapped to IAppOpenVPNState and passed to the listener.
 */
package com.beldator.android.efficom.openvpn

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNThread
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class AppOpenVPN {

    var isVpnStarted=false
    var context: Context
    var ovpn:String? = null
    /**
     * Set with setValue, so every method that touches it must run on the main thread; it holds
     * null until first set.
     */
    var isVpnLoading= MutableLiveData<Boolean>()
    var listener: AppOpenVPNListener? = null
    var parentFragment: Fragment? = null
    var parentActivity: Activity? = null

    companion object{
        const val AUTH_STATE = "AUTH"
        const val RECONNECTING_STATE = "RECONNECTING"
        const val NONETWORK_STATE = "NONETWORK"
        const val CONNECTED_STATE = "CONNECTED"
        const val WAIT_STATE = "WAIT"
        const val DISCONNECTED_STATE = "DISCONNECTED"

        const val APP_OPEN_VPN_REQUEST_CODE = 2000
        /**
         * Static so callers without an instance, such as VpnBraoadcast, can stop the thread;
         * failures are logged and not rethrown.
         */
        fun stopOpenVPN(){
            try {
                OpenVPNThread.stop()
            } catch (e: Exception) {
                Log.e("openVPN",e.message.toString())
            }
        }
    }

    /**
     * parentActivity is set only when context is an Activity, so an instance built from an
     * application context cannot start a connection.
     */
    constructor(context: Context, listener: AppOpenVPNListener) {
        this.context = context
        this.listener = listener
        if (context is Activity) {
            this.parentActivity = context
        }
    }

    constructor(context: Context, listener: AppOpenVPNListener,fragment: Fragment?) {
        this.context = context
        this.listener = listener
        this.parentFragment = fragment
        if (context is Activity) {
            this.parentActivity = context
        }
    }
    constructor(context: Context) {
        this.context = context
        this.listener = null
        this.parentFragment = null
        if (context is Activity) {
            this.parentActivity = context
        }
    }

    fun connectVPN() {
        // Checks run in this order, and the first failure goes to the listener without changing
        // isVpnLoading.
        if (ovpn.isNullOrBlank()) {
            this.listener?.onVpnError("ovpn cannot be null or blank")
            return
        }

        if (this.isVpnStarted) {
            this.listener?.onVpnError("openvpn is already running")
            return
        }

        if (this.parentActivity==null) {
            this.listener?.onVpnError("app openvpn require a valid activity context to start")
            return
        }
        this.listener?.onStateChanged(IAppOpenVPNState.CONNECTING)
        isVpnLoading.value=true
        // prepare returns null once the user has already granted VPN permission, so the start can
        // go ahead directly.
        val openVpnIntent = VpnService.prepare(this.context)
        if (openVpnIntent != null) {
            // A fragment is preferred so that its own onActivityResult receives the consent
            // result.
            if (this.parentFragment != null) {
                this.parentFragment?.startActivityForResult(openVpnIntent, APP_OPEN_VPN_REQUEST_CODE)
            } else {
                this.parentActivity?.startActivityForResult(openVpnIntent, APP_OPEN_VPN_REQUEST_CODE)
            }
        }
        else {
            this.startVPN()
        }
    }

    /**
     * Results with other request codes are ignored, so a host can forward every result here.
     */
    fun onActivityResult(requestCode: Int , resultCode: Int) {
        if (requestCode == APP_OPEN_VPN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                startVPN()
            } else {
                isVpnLoading.value = false
                this.listener?.onVpnError("you need to allow app to use vpn service")
                this.listener?.onStateChanged(IAppOpenVPNState.USER_PERMISSION_CANCELED)
            }
        }
    }

    fun onPause() {
        // Clears the started flag and stops listening, so state broadcasts sent while paused never
        // reach the listener.
        this.isVpnStarted = false
        this.unregisterConnectionStateReceiver()
    }

    fun onResume() {
        this.registerConnectionStateReceiver()
    }

    fun registerConnectionStateReceiver() {
        this.parentActivity?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(this.connectionStateReceiver, IntentFilter("connectionState"))
        }
    }

    fun unregisterConnectionStateReceiver() {
        this.parentActivity?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(this.connectionStateReceiver)
        }
    }

    private fun startVPN() {
    // Read and start errors both clear isVpnLoading and go to the listener; on success, loading
    // stays true until a broadcast state clears it.
    try {

            val ovpnContent = this@AppOpenVPN.readFileFromAssets();
            if(ovpnContent==null){
                isVpnLoading.value = false
                this@AppOpenVPN.listener?.onVpnError("error while reading ovpn file from assets")
                return
            }
        // The config text is passed with three empty strings for OpenVpnApi's remaining arguments.
        OpenVpnApi.startVpn(this@AppOpenVPN.context,ovpnContent,"","",""
        )

    }catch (e:Exception){
        e.printStackTrace()
        isVpnLoading.value = false
        this@AppOpenVPN.listener?.onVpnError("unable to start vpn : ${e.message}")
    }
    }

    private fun readFileFromAssets(): String? {
        return try {
            // A null ovpn makes the !! throw, and the catch turns that into a null result like any
            // other read failure.
            val inputStream: InputStream = this.context.assets.open(this.ovpn!!)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line: String
            var content: String = ""
            // Each line gets a new \n, so a file with lines a and b gives "a\nb\n" even with no
            // final newline or with \r\n endings.
            do {
                line = bufferedReader.readLine() ?: break
                content += "$line\n"
            } while (true)
            bufferedReader.readLine()
            bufferedReader.close()

            content
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    fun stopVPN() {
       // stopOpenVPN catches its own exceptions, so this catch sees only failures from the
       // listener or the LiveData update; STOPPED is reported before the flags are cleared.
       try {
           stopOpenVPN()
           this@AppOpenVPN.listener?.onStateChanged(IAppOpenVPNState.STOPPED)
           isVpnStarted = false
           isVpnLoading.value=false
       }catch (e:Exception){
           e.printStackTrace()
           this@AppOpenVPN.listener?.onVpnError("unable to stop vpn : ${e.message}")
       }
    }

    /**
     * Maps each broadcast's state extra and forwards the result; any exception is printed and
     * dropped.
     */
    val connectionStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            this@AppOpenVPN.setConnectionState(
                this@AppOpenVPN.getStatusFromStringState(intent?.getStringExtra("state"))
            )
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
    /**
     * Also sets isVpnLoading: CONNECTED, DISCONNECTED and NONETWORK clear it, while AUTH and WAIT
     * set it. Any other value, such as null or "RECONNECTING", falls through to WAIT with loading
     * true.
     */
    internal fun getStatusFromStringState(state:String?):IAppOpenVPNState{
        Log.e("AppOpenVPNState",state.toString())
       when(state){
           CONNECTED_STATE->{isVpnLoading.value=false;return IAppOpenVPNState.CONNECTED}
           DISCONNECTED_STATE->{isVpnLoading.value=false;return IAppOpenVPNState.DISCONNECTED}
           NONETWORK_STATE->{isVpnLoading.value=false;return IAppOpenVPNState.NONETWORK}
           AUTH_STATE->{isVpnLoading.value=true;return IAppOpenVPNState.AUTH}
           WAIT_STATE->{isVpnLoading.value=true;return IAppOpenVPNState.WAIT}
       }
        isVpnLoading.value=true
        return IAppOpenVPNState.WAIT
    }
    internal fun setConnectionState(state:IAppOpenVPNState){
        this.listener?.onStateChanged(state)
    }
}
