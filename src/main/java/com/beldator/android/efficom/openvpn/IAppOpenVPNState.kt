package com.beldator.android.efficom.openvpn

/**
 * States AppOpenVPN reports through onStateChanged, from requests, consent and broadcasts.
 */
enum class IAppOpenVPNState {
    CONNECTING, LOADING,CONNECTED,STOPPED,USER_PERMISSION_CANCELED,DISCONNECTED,WAIT,AUTH,NONETWORK
}
