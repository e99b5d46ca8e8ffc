/*
 * Keeps one AppAuth AuthState per process, loading it lazily from a private preferences file and
 * writing it back as JSON after each authorization or token update. The getter and both update
 * methods lock the same manager, so an update reads, mutates and saves the state without another
 * thread interleaving.
 */
package com.beldator.android.efficom.ui.auth

import android.content.Context
import android.content.SharedPreferences
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException

/**
 * Holds the AppAuth [AuthState] of the OpenID Connect sign-in, one per process, kept as JSON in
 * its own preferences file so that it survives a restart.
 */
class AuthStateManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

    private var state: AuthState? = null

    /**
     * The stored state, or a fresh unauthorized one when nothing (readable) is stored.
     */
    val current: AuthState
        /**
         * Loads only on the first read. A missing or unparseable value gives a new AuthState that
         * stays unsaved until an update writes it.
         */
        @Synchronized get() = state ?: readState().also { state = it }

    @Synchronized
    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState {
        val current = current
        current.update(response, ex)
        return replace(current)
    }

    @Synchronized
    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?): AuthState {
        val current = current
        current.update(response, ex)
        return replace(current)
    }

    private fun replace(newState: AuthState): AuthState {
        // apply() updates the preferences in memory at once and writes to disk in the background.
        prefs.edit().putString(KEY_STATE, newState.jsonSerializeString()).apply()
        state = newState
        return newState
    }

    private fun readState(): AuthState {
        val json = prefs.getString(KEY_STATE, null) ?: return AuthState()
        return try {
            AuthState.jsonDeserialize(json)
        } catch (e: JSONException) {
            AuthState()
        }
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"

        @Volatile
        private var instance: AuthStateManager? = null

        @JvmStatic
        fun getInstance(context: Context): AuthStateManager =
            instance ?: synchronized(this) {
                // Checked again under the lock so that two racing first calls build one manager;
                // the context passed on later calls is ignored.
                instance ?: AuthStateManager(context).also { instance = it }
            }
    }
}
