/*
 * Checks that the launcher lands on the sign-in destination with the app component built and its
 * toolbar, network indicator, login and URL fields present, and that signing in with the default
 * credentials reaches the home destination.
 */
package com.beldator.android.efficom

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class AppStartTest : AppTestBase() {

    @Test
    fun launcherOpensTheSignInScreen() {
        val activity = launch()
        assertNotNull(App.appComponent)
        assertEquals(R.id.authentificationFragment, currentDestination(activity))
        assertNotNull(activity.findViewById(R.id.toolbar))
        assertNotNull(activity.findViewById(R.id.internetIndicator))
        assertNotNull(activity.findViewById<EditText>(R.id.login))
        assertNotNull(activity.findViewById<EditText>(R.id.urlText))
    }

    @Test
    fun sellerSignsInAndReachesHome() {
        val activity = signIn()
        assertEquals(R.id.accueilFragment, currentDestination(activity))
    }
}
