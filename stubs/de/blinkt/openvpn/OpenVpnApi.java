// Stand-in of ics-openvpn's OpenVpnApi (de.blinkt.openvpn, not served) for this build: a plain stand-in of the
// VPN. startVpn reads the inline .ovpn profile (it must name at least one `remote` server), then reports the
// tunnel's states as local broadcasts "connectionState" with the String extra "state": WAIT, then CONNECTED.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNThread;

public class OpenVpnApi {

    public static void startVpn(Context context, String inlineConfig, String sCountry, String userName, String pw)
            throws RemoteException {
        if (inlineConfig == null || inlineConfig.trim().isEmpty()) {
            throw new RemoteException("the profile is empty");
        }
        boolean hasRemote = false;
        for (String line : inlineConfig.split("\\r?\\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("remote")) {
                hasRemote = true;
                break;
            }
        }
        if (!hasRemote) {
            throw new RemoteException("the profile names no remote server");
        }
        OpenVPNThread.onStarted(context);
    }
}
