/*
 * Stops the OpenVPN thread on every broadcast it receives, ignoring the intent's action and
 * extras.
 */
package com.beldator.android.efficom.di

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.beldator.android.efficom.openvpn.AppOpenVPN

class VpnBraoadcast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppOpenVPN.stopOpenVPN()
    }
}
