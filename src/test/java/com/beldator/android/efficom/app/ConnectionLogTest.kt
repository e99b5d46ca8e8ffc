/*
 * Reads the connection records the app writes to firebase-database.json in its files directory:
 * sign-in must log one entry with flag 1 carrying the login, user id 12 and affaire, and a later
 * launch must add flag 0 entries for the same login.
 */
package com.beldator.android.efficom.app

import com.beldator.android.efficom.AppTestBase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class ConnectionLogTest : AppTestBase() {

    @Test
    fun signInAndEachResumeAreLoggedWithTheSignedInUser() {
        val activity = signIn()
        fun connections(): List<JsonObject> {
            // The file is read again at each call, so the list after launch includes entries
            // written since sign-in.
            val tree = JsonParser.parseString(File(activity.filesDir, "firebase-database.json").readText()).asJsonObject
            return tree.getAsJsonObject("user_connections").entrySet().map { it.value.asJsonObject }
        }
        // single fails if sign-in wrote no flag-1 entry or more than one.
        val signIn = connections().single { it["flag"].asInt == 1 }
        assertEquals("vendeur", signIn["login"].asString)
        assertEquals(12, signIn["id_user"].asInt)
        assertEquals("[AFF01]", signIn["affaire"].asString)

        launch()
        val resumes = connections().filter { it["flag"].asInt == 0 }
        org.junit.Assert.assertTrue(resumes.isNotEmpty())
        resumes.forEach { assertEquals("vendeur", it["login"].asString) }
    }
}
