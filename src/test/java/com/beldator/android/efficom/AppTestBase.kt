package com.beldator.android.efficom

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.utils.NetworkWatcher
import com.beldator.android.efficom.ui.SplashScreen
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import server.EfficomServer

/** Starts the server stand-in in-process and drives the app from its launcher, as a person would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: EfficomServer

    @Before
    fun startServer() {
        answerOnMainThread()
        server = EfficomServer.start(0)
        EfficomServer.trustOidcCertificate()
    }

    /**
     * The database singleton and FileProvider's cached roots outlive a test's files, and the activities of earlier
     * tests keep NetworkWatcher observed (so it never registers with this test's ConnectivityManager): each test
     * starts with its own.
     */
    @Before
    fun freshStatics() {
        @Suppress("UNCHECKED_CAST")
        val watchers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(NetworkWatcher) as Iterable<Map.Entry<Observer<in Boolean>, *>>
        watchers.map { it.key }.forEach { NetworkWatcher.removeObserver(it) }
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Retrofit delivers its callbacks on the main thread on Android only: let it see the host as Android. */
    private fun answerOnMainThread() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform", true, javaClass.classLoader)
        System.setProperty("java.vm.name", vm)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [condition] holds: network answers arrive from OkHttp's threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The ContainerActivity of the last [launch], to pause, recreate or end it. */
    lateinit var controller: ActivityController<ContainerActivity>

    /** Starts the launcher and the ContainerActivity it opens. */
    fun launch(): ContainerActivity {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        val next: Intent = shadowOf(splash).nextStartedActivity
        controller = Robolectric.buildActivity(ContainerActivity::class.java, next).setup()
        idle()
        return controller.get()
    }

    fun currentDestination(activity: AppCompatActivity) =
        activity.findNavController(R.id.main_content_fragment).currentDestination!!.id

    fun <T : View> AppCompatActivity.view(id: Int): T = findViewById(id)

    /** Types the credentials and the server URL on the sign-in screen and presses connect. */
    fun typeAndConnect(activity: ContainerActivity, login: String, password: String, url: String = server.baseUrl()) {
        activity.view<EditText>(R.id.login).setText(login)
        activity.view<EditText>(R.id.password).setText(password)
        activity.view<EditText>(R.id.urlText).setText(url)
        activity.view<View>(R.id.connectButton).performClick()
        idle()
    }

    /** Signs in as the seeded seller (ticking "remember me" if [remember]) and waits for the home screen. */
    fun signIn(login: String = "vendeur", password: String = "secret", remember: Boolean = false): ContainerActivity {
        val activity = launch()
        if (remember) activity.view<CheckBox>(R.id.checkSave).isChecked = true
        typeAndConnect(activity, login, password)
        waitUntil("home") { currentDestination(activity) == R.id.accueilFragment }
        return activity
    }
}
