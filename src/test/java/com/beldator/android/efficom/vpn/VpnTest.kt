/*
 * Tests the app's VPN handling around sign-in, with `server` started on port 8089. ShadowTunnel
 * makes ifVPNConnected in UtilsKt return a flag that the tunnel receiver sets from the "state"
 * extra of "connectionState" local broadcasts, so the flag follows CONNECTED and DISCONNECTED.
 * Before each test the server restarts on 8089, VpnService.prepare is set to answer null, and
 * App.stateVPN and the flag are reset. After each test the container activity is torn down and the
 * receiver unregistered. start goes from SplashScreen into ContainerActivity with the intent that
 * the splash started.
 */
package com.beldator.android.efficom.vpn

import android.app.Activity
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.robolectric.RuntimeEnvironment
import com.beldator.android.efficom.App
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.openvpn.AppOpenVPN
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.SplashScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowVpnService
import server.EfficomServer
import java.time.Duration

/** J5: the customer's VPN, with the server stand-in on the URL that assets/vpnConfig.json lists. */
@Config(shadows = [VpnTest.ShadowTunnel::class])
class VpnTest : AppTestBase() {

    /** The device's tun0 interface (utils' ifVPNConnected): up while the VPN stand-in reports CONNECTED. */
    @Implements(className = "com.beldator.android.efficom.utils.UtilsKt", isInAndroidSdk = false)
    class ShadowTunnel {
        companion object {
            /**
             * This is static companion state shared by all tests, so serverOnTheVpnUrl resets it.
             */
            var up = false

            @JvmStatic
            @Implementation
            fun ifVPNConnected(): Boolean = up
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val tunnel = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other state value leaves the flag unchanged.
            when (intent?.getStringExtra("state")) {
                "CONNECTED" -> ShadowTunnel.up = true
                "DISCONNECTED" -> ShadowTunnel.up = false
            }
        }
    }
    /**
     * This is null once a test has destroyed the activity itself, so closeApp then skips the
     * teardown.
     */
    private var container: ActivityController<ContainerActivity>? = null

    @Before
    fun serverOnTheVpnUrl() {
        server.stop()
        System.setProperty("efficom.oidc.port", "0")
        // Port 8089 matches the localhost:8089 link that profileFor looks up in the vpn table.
        server = EfficomServer.start(8089)
        System.clearProperty("efficom.oidc.port")
        // The user allowed the app's VPN once before: VpnService.prepare answers null, as Android does then.
        ShadowVpnService.setPrepareResult(null)
        // stateVPN is held on App and survives from one test to the next.
        App.stateVPN.value = null
        ShadowTunnel.up = false
        LocalBroadcastManager.getInstance(app).registerReceiver(tunnel, IntentFilter("connectionState"))
    }

    @After
    fun closeApp() {
        container?.pause()?.stop()?.destroy()
        idle()
        LocalBroadcastManager.getInstance(app).unregisterReceiver(tunnel)
    }

    private fun start(): ContainerActivity {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        container = Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle()
        return container!!.get()
    }

    /** AuthVM.saveVpnsToDB fills the Room vpn table from the asset, off the main thread. */
    private fun profileFor(link: String): String? {
        var profile: String? = null
        // The query runs on its own thread because Room rejects queries on the main thread by
        // default. join() waits for it, so profile holds the result, which is null until the table
        // is filled.
        Thread { profile = AppDatabase.getDatabase(app).vpnDao().getVpnByLink(link) }.apply { start(); join() }
        return profile
    }

    /** Runs the main looper and its clock (the sign-in goes on 2 s after CONNECTED). */
    private fun waitWithClock(what: String, condition: () -> Boolean) = waitUntil(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        condition()
    }

    private fun signInThroughVpn(): ContainerActivity {
        val activity = start()
        // Sign-in only starts after the table maps localhost:8089 to its profile.
        waitUntil("vpn table") { profileFor("localhost:8089") == "efficom-local.ovpn" }
        typeAndConnect(activity, "vendeur", "secret", "http://localhost:8089")
        waitWithClock("home") { currentDestination(activity) == R.id.accueilFragment }
        return activity
    }

    @Test
    fun signInConnectsTheVpnWhichStopsByAlarmReconnectsOnResumeAndStopsWithTheActivity() {
        signInThroughVpn()
        assertTrue(ShadowTunnel.up)

        // A pause on home sets the 15-minute alarm; when it fires, VpnBraoadcast stops the VPN.
        container!!.pause()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // More than 14 minutes must remain, which allows for time spent in the test after a
        // 15-minute alarm was set.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() > 14 * 60 * 1000)
        // Sending the alarm's PendingIntent fires it at once.
        alarm.operation!!.send()
        idle()
        assertFalse(ShadowTunnel.up)

        // Back in the app: App connects again, publishes CONNECTED and ends the attempt (re-armed).
        container!!.resume()
        waitUntil("reconnected") { App.stateVPN.value == "CONNECTED" }
        assertTrue(ShadowTunnel.up)
        // Reaching CONNECTED sets executeVpnProcess back to true.
        assertTrue(App.executeVpnProcess)

        // The activity ends: the VPN stops.
        container!!.pause().stop().destroy()
        container = null
        idle()
        assertFalse(ShadowTunnel.up)

        // STOPPED ends an attempt too.
        App.executeVpnProcess = false
        app.appOpenVPN!!.stopVPN()
        idle()
        assertEquals("STOPPED", App.stateVPN.value)
        assertTrue(App.executeVpnProcess)
    }

    @Test
    fun consentAskedAgainOnANewStartConnectsOnceGivenAndHomeGoesOn() {
        signInThroughVpn()
        container!!.pause().stop().destroy()
        // A non-null prepare result means the app has to ask for VPN consent again.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val activity = start()
        var consent: ShadowActivity.IntentForResult? = null
        // Earlier requests are passed over until one carries APP_OPEN_VPN_REQUEST_CODE.
        waitUntil("consent asked") { consent = shadowOf(activity).nextStartedActivityForResult; consent?.requestCode == AppOpenVPN.APP_OPEN_VPN_REQUEST_CODE }
        shadowOf(activity).receiveResult(consent!!.intent, Activity.RESULT_OK, null)
        waitUntil("connected") { App.stateVPN.value == "CONNECTED" }
        waitWithClock("home") { currentDestination(activity) == R.id.accueilFragment }
    }

    @Test
    fun signInThatWaitsForTheVpnEndsWithTheScreen() {
        val activity = start()
        waitUntil("vpn table") { profileFor("localhost:8089") == "efficom-local.ovpn" }
        typeAndConnect(activity, "vendeur", "secret", "http://localhost:8089")
        waitUntil("connected") { ShadowTunnel.up }
        // the user leaves within the 2 s after CONNECTED: the sign-in that waited does not run
        container!!.pause().stop().destroy()
        container = null
        // The activity is destroyed within the 2 s after CONNECTED; three idle seconds then pass
        // that delay, and the tunnel has to end down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(ShadowTunnel.up)
    }

    @Test
    fun aUrlWithoutProfileGivesWithoutVpnAndHomeGoesOn() {
        signIn()
        // After the default sign-in, a fresh start finds no VPN profile for that URL, so stateVPN
        // becomes WITHOUT_VPN and home still opens.
        start()
        waitUntil("state") { App.stateVPN.value != null }
        assertEquals("WITHOUT_VPN", App.stateVPN.value)
        assertFalse(ShadowTunnel.up)
        waitUntil("home") { currentDestination(container!!.get()) == R.id.accueilFragment }
    }
}
