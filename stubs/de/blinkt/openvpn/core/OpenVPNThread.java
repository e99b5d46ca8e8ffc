// Stand-in of ics-openvpn's OpenVPNThread (de.blinkt.openvpn.core, not served) for this build: keeps whether
// the stand-in tunnel runs and the Context it was started with, and sends its state broadcasts (local broadcast
// "connectionState", String extra "state"): WAIT then CONNECTED when started, DISCONNECTED when stopped.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNThread {

    private static Context context;

    private OpenVPNThread() {
    }

    /** Called by OpenVpnApi.startVpn once the profile is read: the tunnel is up. */
    public static synchronized void onStarted(Context startContext) {
        context = startContext.getApplicationContext();
        sendState("WAIT");
        sendState("CONNECTED");
    }

    /** Stops the running tunnel; false when none runs. */
    public static synchronized boolean stop() {
        if (context == null) return false;
        sendState("DISCONNECTED");
        context = null;
        return true;
    }

    private static void sendState(String state) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("connectionState").putExtra("state", state));
    }
}
