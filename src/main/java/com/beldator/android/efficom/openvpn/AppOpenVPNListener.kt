package com.beldator.android.efficom.openvpn

/**
 * Callbacks from AppOpenVPN; the empty default bodies let implementers override just one.
 */
interface AppOpenVPNListener {
     fun onVpnError(error:String) {}
     fun onStateChanged(state: IAppOpenVPNState){}
}
