/*
 * Tests OpenID Connect sign-in end to end: the sign-in screen starts AppAuth's authorization, the
 * test plays the browser against the server's provider endpoints and returns the redirect, and the
 * app exchanges the code for tokens. It then checks that an expired access token is refreshed,
 * that a refused refresh leaves the caller the server's 401 body, and that a failed exchange shows
 * its error code. The @Before step grants storage and installs a browser package, both needed
 * before signInWithProvider runs.
 */
package com.beldator.android.efficom.auth

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.beldator.android.efficom.App
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.repositories.AppRepository
import com.beldator.android.efficom.utils.RequestUtils
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.auth.AuthStateManager
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** J4: sign-in through OpenID Connect (AppAuth against the provider stand-in), then the refresh on a 401. */
class OpenIdConnectTest : AppTestBase() {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Storage allowed earlier (an open permission request would take the sign-in screen's next activity
     * result), and a browser installed, as on a device: AppAuth picks it for the authorization page.
     */
    @Before
    fun allowStorageAndInstallBrowser() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pm = shadowOf(app.packageManager)
        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        pm.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            // AppAuth describes the browser it picks by its package signatures, so the installed
            // package carries one.
            signatures = arrayOf(Signature("0102"))
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
        })
        pm.addActivityIfNotPresent(browser)
        // ACTION_VIEW with BROWSABLE and DEFAULT on http and https is what a browser answers to,
        // so AppAuth finds this one.
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /**
     * Plays the browser and Android: opens AppAuth's page, GETs the authorization URL from the provider
     * stand-in, hands its redirect (changed by [redirect]) to AppAuth's redirect activity and returns
     * AppAuth's result to the sign-in screen.
     */
    private fun signInWithProvider(redirect: (String) -> String = { it }): ContainerActivity {
        val activity = launch()
        // Connecting as oidcvendeur must lead to an AppAuth authorization start, waited for below.
        typeAndConnect(activity, "oidcvendeur", "any")
        var start: Intent? = null
        waitUntil("authorization request") {
            // Started activities are polled until AppAuth's management activity appears; the ones
            // before it are consumed and dropped.
            start = shadowOf(activity).nextStartedActivity
            start?.component?.className == AuthorizationManagementActivity::class.java.name
        }
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, start).setup()
        // The management activity starts the browser on the authorization page; its uri is taken
        // here instead of opening a browser.
        val page = shadowOf(management.get()).nextStartedActivity.data!!
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location, the app's redirect uri carrying
        // the code, can be read.
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        val location = redirect(connection.getHeaderField("Location"))
        val receiver = Robolectric.buildActivity(RedirectUriReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(location))).create()
        // The receiver forwards the redirect to the management activity as a new intent; pause,
        // newIntent and resume bring it back to the front as the system would.
        management.pause().newIntent(shadowOf(receiver.get()).nextStartedActivity).resume()
        val result = shadowOf(management.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // AppAuth's result is delivered to the sign-in screen under the original start intent, as
        // an activity result.
        shadowOf(activity).receiveResult(start, result.resultCode, result.resultIntent)
        return activity
    }

    @Test
    fun oidcUserSignsInThroughTheProviderAndAnExpiredTokenIsRefreshedOnce() {
        val activity = signInWithProvider()
        waitUntil("home") { currentDestination(activity) == R.id.accueilFragment }
        // The token the app saved must be the one in AuthStateManager's current state.
        val token = AppRepository().getUser().accessToken!!
        val state = AuthStateManager.getInstance(app).current
        assertTrue(state.isAuthorized)
        assertEquals(token, state.accessToken)

        // Once expired, the performance request gets a 401; the count 0 on screen shows that the
        // refresh and retry succeeded, and the stored token must have changed.
        server.expireAccessToken(token)
        activity.view<android.view.View>(R.id.performance_btn).performClick()
        waitUntil("performance") { activity.findViewById<TextView>(R.id.num_rea)?.text?.toString() == "0" }
        assertNotEquals(token, AppRepository().getUser().accessToken)
    }

    @Test
    fun aRefusedRefreshLeavesTheCallerAReadable401() {
        val activity = signInWithProvider()
        waitUntil("home") { currentDestination(activity) == R.id.accueilFragment }
        val token = AppRepository().getUser().accessToken!!
        server.expireAccessToken(token)
        // The expired token is stored with an unknown refresh token, so the refresh the client
        // attempts is refused.
        UserSharedPrefs().saveTokens(token, "inconnu")
        val request = Request.Builder().url(server.baseUrl() + "performance").post(FormBody.Builder().build())
            .header("Authorization", "Bearer $token").build()
        var answer: String? = null
        // The client from RequestUtils is called directly, away from the screens, so the response
        // that reaches the caller can be read as is.
        RequestUtils.getOkHttpClientByUrl(app, UserSharedPrefs()).newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) { answer = "failure $e" }
            override fun onResponse(call: Call, response: Response) {
                // Reading the body is wrapped, so a failure to read it shows in the asserted text
                // instead of on OkHttp's thread.
                answer = runCatching { "${response.code} ${response.body!!.string()}" }.getOrElse { "unreadable $it" }
            }
        })
        // answer is written on OkHttp's thread and polled here between main looper runs.
        waitUntil("answer") { answer != null }
        assertEquals("401 Jeton d'accès expiré ou inconnu", answer)
    }

    @Test
    fun aFailedTokenExchangeShowsItsCode() {
        // The code in the redirect is replaced, so the token exchange the app makes with it fails.
        val activity = signInWithProvider { it.replace(Regex("code=[^&]+"), "code=unknown") }
        // Waits for a dialog that has a message view, the error popup of the sign-in screen.
        waitUntil("error") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) != null }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The message must carry [code : 003], and the app must stay on the sign-in screen.
        assertTrue(message, message.contains("[code : 003]"))
        assertEquals(R.id.authentificationFragment, currentDestination(activity))
    }
}
