/*
 * Simulates connectivity changes through Robolectric's ConnectivityManager shadow and checks the
 * toolbar Wi-Fi icon and the offline popup, which appears on home but not on the scan hub. It also
 * checks that background and foreground cycles leave one registered network callback, and that
 * losing one network while another is up keeps the online icon. setNetwork changes both the active
 * network info and every registered callback, then drains the main looper.
 */
package com.beldator.android.efficom.app

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.KeyEvent
import android.view.View
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.auth.dialogTexts
import com.beldator.android.efficom.ui.ContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

class NetworkTest : AppTestBase() {

    private fun setNetwork(activity: ContainerActivity, on: Boolean) {
        val connectivity = shadowOf(activity.application.getSystemService(ConnectivityManager::class.java))
        // The same network id 1 is used for both states, so onLost names the network that
        // onAvailable reported.
        val network = ShadowNetwork.newInstance(1)
        connectivity.setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        // Both the polled active network info and the callbacks are updated, so code reading
        // either one sees the same state.
        connectivity.networkCallbacks.forEach { if (on) it.onAvailable(network) else it.onLost(network) }
        idle()
    }

    private fun wifiIcon(activity: ContainerActivity) =
        shadowOf(activity.view<View>(R.id.internetIndicator).background).createdFromResId

    @Test
    fun wifiIconAndOfflinePopupFollowTheNetwork() {
        val activity = signIn()
        val offline = activity.getString(R.string.offline_message)
        setNetwork(activity, true) // the watcher is a process-wide object: start from a known state

        // the scan hub keeps working offline: icon only, no popup
        activity.view<View>(R.id.scan_btn).performClick()
        idle()
        assertEquals(R.id.scanFragment, currentDestination(activity))
        setNetwork(activity, false)
        assertEquals(R.drawable.ic_wifi_off, wifiIcon(activity))
        assertFalse(dialogTexts().contains(offline))
        setNetwork(activity, true)
        assertEquals(R.drawable.ic_wifi, wifiIcon(activity))

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertEquals(R.id.accueilFragment, currentDestination(activity))
        // the volume keys are left to the system
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        setNetwork(activity, false)
        assertTrue(dialogTexts().contains(offline))
        clickInDialog("OK")
        idle()
        assertEquals(R.id.accueilFragment, currentDestination(activity))
    }

    @Test
    fun theWatcherListensOnceAndLosingWifiKeepsCellular() {
        val activity = signIn()
        val connectivity = shadowOf(activity.application.getSystemService(ConnectivityManager::class.java))
        // the app goes to the background and comes back twice
        repeat(2) { controller.pause().stop().start().resume() }
        assertEquals(1, connectivity.networkCallbacks.size)

        setNetwork(activity, true)
        // Network 2 comes up while 1 is connected and then 1 is lost; the icon must stay on
        // because a network remains available.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(2)) }
        connectivity.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        idle()
        assertEquals(R.drawable.ic_wifi, wifiIcon(activity))
    }
}
