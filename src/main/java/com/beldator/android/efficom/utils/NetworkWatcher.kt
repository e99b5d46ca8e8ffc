package com.beldator.android.efficom.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData

/**
 * Emits true when a cellular or Wi-Fi network becomes available and false when the last one is lost
 * or none is found. init must run before the first observer is active, or the lateinit fields throw
 * UninitializedPropertyAccessException.
 */
object NetworkWatcher : LiveData<Boolean>() {

    private lateinit var application: Application
    private lateinit var networkRequest: NetworkRequest
    // The callback of the active observers, and the networks it was told are available.
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val availableNetworks = mutableSetOf<Network>()

    override fun onActive() {
        super.onActive()
        registerNetworkCallback()
    }

    override fun onInactive() {
        super.onInactive()
        networkCallback?.let {
            (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
    }

    fun init(application: Application) {
        this.application = application
        this.networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build()
    }

    private fun registerNetworkCallback() {
        // Registering announces every network available now again.
        availableNetworks.clear()
        (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).also {
            it.registerNetworkCallback(networkRequest,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        availableNetworks.add(network)

                        // Network callbacks arrive off the main thread, so postValue is used
                        // rather than setValue.
                        postValue(true)
                    }

                    override fun onUnavailable() {
                        super.onUnavailable()

                        // Posts false only if the value is not already false; a null value still
                        // gets false.
                        if (value != false) {
                            postValue(false)
                        }
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        availableNetworks.remove(network)

                        // Losing Wi-Fi while cellular stays up keeps the connection.
                        if (value != false && availableNetworks.isEmpty()) {
                            postValue(false)
                        }
                    }
                }.also { callback -> networkCallback = callback }
            )
        }
    }

    fun isNetworkAvailable(): Boolean {
        (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).also {
            return it.activeNetworkInfo != null && it.activeNetworkInfo!!.isConnected
        }
    }
}
