/*
 * Drives the sign-in screen against the test server and checks each refusal dialog, the
 * remembered-user start and the second check that runs for some logins. Every refusal goes through
 * refused, which waits for the dialog's message, checks its title and the destination, then closes
 * the dialog so the next attempt in the same test starts with none showing. The server field is
 * shared with AppTestBase; renaultNetUserPassesTheSecondCheck stops it and puts a server on port
 * 8089 in its place. Port 8089 can be busy, so both tests that use it bind through on8089, which
 * retries for a while.
 */
package com.beldator.android.efficom.auth

import android.content.Context
import android.view.View
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.auth.AuthentificationFragment
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.EfficomServer
import java.net.BindException
import java.net.InetSocketAddress

class SignInTest : AppTestBase() {

    /** Connects and waits for the refusal titled [title]; checks its message and that the sign-in screen stays. */
    private fun refused(activity: ContainerActivity, login: String, pwd: String, url: String, title: Int, message: Int) {
        // The wait keys on the message rather than the title because several refusals share a
        // title; pb_auth, for example, heads both the wrong-password and the inactive-account
        // dialogs.
        typeAndConnect(activity, login, pwd, url)
        waitUntil("refusal ${activity.getString(message)}") { dialogTexts().contains(activity.getString(message)) }
        assertTrue(dialogTexts().contains(activity.getString(title)))
        assertEquals(R.id.authentificationFragment, currentDestination(activity))
        // Closing the dialog matters when two calls in a row expect the same message: the last two
        // calls in unreachableHostAndEmptyFieldGiveTheirMessage both expect
        // saisieLoginAndPassword, and without the click the second wait would pass at once on the
        // first call's dialog.
        clickInDialog("Ok")
    }

    @Test
    fun wrongPasswordAndInactiveAccountAreRefused() {
        val activity = launch()
        refused(activity, "vendeur", "mauvais", server.baseUrl(), R.string.pb_auth, R.string.authNotOK)
        refused(activity, "inactif", "secret", server.baseUrl(), R.string.pb_auth, R.string.compteInactif)
    }

    @Test
    fun unreachableHostAndEmptyFieldGiveTheirMessage() {
        val activity = launch()
        // The .invalid top-level domain never resolves, so this case takes the name-lookup failure
        // path.
        refused(activity, "vendeur", "secret", "http://efficom.invalid/", R.string.pb_cnx, R.string.cnx_echoue_vpn)
        // Loopback port 1 is taken to have no listener, so the host resolves but the connection
        // itself fails.
        refused(activity, "vendeur", "secret", "http://127.0.0.1:1/", R.string.pb_auth, R.string.connection_timedout)
        refused(activity, "vendeur", "", server.baseUrl(), R.string.error, R.string.saisieLoginAndPassword)
        refused(activity, "vendeur", "secret", "", R.string.error, R.string.saisieLoginAndPassword)
    }

    @Test
    fun rememberedUserGoesStraightHomeAndSignsInAgainOnce() {
        signIn(remember = true)

        val again = launch()
        assertEquals(R.id.accueilFragment, currentDestination(again))
        val saved = again.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)
        // The read defaults to true, so the wait ends only once the app has written false for
        // Execute_Auth.
        waitUntil("silent sign-in") { !saved.getBoolean("Execute_Auth", true) }
        waitUntil("alert badge") { again.view<View>(R.id.badge).visibility == View.VISIBLE }
    }

    @Test
    fun renaultNetUserPassesTheSecondCheck() {
        // RENAULTNETS names http://localhost:8089/: this test's server listens there.
        server.stop()
        // The new server is written back to the field, so the rest of the test and AppTestBase see
        // the one on 8089.
        server = startOn8089()
        val activity = launch()
        typeAndConnect(activity, "rnvendeur", "mauvais")
        waitUntil("Renault Net refusal") { dialogTexts().contains("Erreur d'authentification Renault Net") }
        assertEquals(R.id.authentificationFragment, currentDestination(activity))

        typeAndConnect(activity, "rnvendeur", "rnsecret")
        waitUntil("home") { currentDestination(activity) == R.id.accueilFragment }
    }

    @Test
    fun renaultNetCheckAnsweringAnErrorStatusEndsTheWait() {
        // Every path on this server answers 500 with no body (length -1).
        val failing = on8089 { HttpServer.create(InetSocketAddress(8089), 0) }
        failing.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        failing.start()
        try {
            val activity = launch()
            // progress is a static field on the fragment, so it is cleared first; otherwise a
            // loader left over from an earlier test could satisfy the wait.
            AuthentificationFragment.progress = null
            typeAndConnect(activity, "rnvendeur", "rnsecret")
            // While progress is null the comparison is null == false, which is false, so the wait
            // lasts until a loader exists and has been closed.
            waitUntil("loader closed") { AuthentificationFragment.progress?.isShowing == false }
            assertEquals(R.id.authentificationFragment, currentDestination(activity))
        } finally {
            // The server is stopped even when an assertion fails, which frees port 8089 for the
            // next binding.
            failing.stop(0)
        }
    }

    private fun startOn8089(): EfficomServer {
        // The property is set only while the server starts; the finally block clears it, so later
        // starts in the same JVM do not see it.
        System.setProperty("efficom.oidc.port", "0")
        try {
            return on8089 { EfficomServer.start(8089) }
        } finally {
            System.clearProperty("efficom.oidc.port")
        }
    }

    /**
     * Retries start every 500 ms while it throws BindException and rethrows the last one once 60 s
     * have passed; any other exception is not caught.
     */
    private fun <T> on8089(start: () -> T): T {
        val end = System.currentTimeMillis() + 60000
        while (true) {
            try {
                return start()
            } catch (e: BindException) {
                // another build's test may hold the port for a moment
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }
}
