/*
 * Runs an OpenID Connect authorization-code login through AppAuth and reports the outcome to an
 * OnOpenIdConnectResponse listener. configure builds the request from the stored endpoints and
 * client id, then launches it with OPEN_ID_CONNECT_REQUEST_ID through the fragment, or else
 * through the context when it is an AppCompatActivity. The caller must pass the activity result to
 * checkAuthorizationResponse. That method exchanges the code for tokens and records both steps in
 * the AuthStateManager, which isAuthorized and getAccessToken read. getRefreshedAccessToken is a
 * standalone suspend call that swaps a refresh token for a new access token.
 */
package com.beldator.android.efficom.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.beldator.android.efficom.ui.auth.AuthStateManager
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse

class OpenIdConnect(
    context: Context,
    onOpenIdConnectResponse: OnOpenIdConnectResponse,
    parentFragment: Fragment,
    authEndpoint: String,
    tokenEndpoint: String,
    redirectUri: Uri,
    clientId: String,
    clientSecret: String,
    alwaysLogin: Boolean = false,
    defaultLogin: String? = null
) {

    var serviceConfig: AuthorizationServiceConfiguration? = null
    var context: Context
    var onOpenIdConnectResponse: OnOpenIdConnectResponse
    var parentFragment: Fragment?
    lateinit var authEndpoint: String
    lateinit var tokenEndpoint: String
    lateinit var redirectUri: Uri
    lateinit var clientId: String
    lateinit var clientSecret: String
    var alwaysLogin: Boolean = false
    /**
     * Overwritten in init by the constructor value, which may be null; configure treats null and
     * empty alike.
     */
    var defaultLogin: String? = ""
    var mStateManager: AuthStateManager? = null

    /**
     * Replaced by a new service each time checkAuthorizationResponse receives a response, and that
     * service runs the token exchange.
     */
    var mAuthService: AuthorizationService? = null


    init {
        this.context = context
        this.onOpenIdConnectResponse = onOpenIdConnectResponse
        this.parentFragment = parentFragment
        this.authEndpoint = authEndpoint
        this.tokenEndpoint = tokenEndpoint
        this.redirectUri = redirectUri
        this.clientId = clientId
        this.clientSecret = clientSecret
        this.alwaysLogin = alwaysLogin
        this.defaultLogin = defaultLogin

        // The same manager is updated by checkAuthorizationResponse and read by isAuthorized and
        // getAccessToken.
        this.mStateManager = AuthStateManager.getInstance(context)
        this.mAuthService = AuthorizationService(context)
    }

    fun configure() {
        val authorizationUri: Uri = Uri.parse(authEndpoint)
        val tokenUri = Uri.parse(tokenEndpoint)
        val configuration = AuthorizationServiceConfiguration(authorizationUri, tokenUri)

        val builder = AuthorizationRequest.Builder(
            configuration, // the authorization service configuration
            clientId, // the client ID
            "code", // the response_type value: we want a code
            redirectUri // the redirect URI to which the auth response is sent
        )

        // Only the profile scope is requested.
        val scopes = "profile"

        builder.setScopes(scopes)
        // The OpenID Connect prompt=login value asks the provider to prompt for credentials again
        // even when a session already exists.
        if (alwaysLogin) {
            builder.setPrompt("login")
        }
        // The login hint is sent only for a non-empty value, so both null and "" leave it out.
        if (!defaultLogin.isNullOrEmpty()) {
            builder.setLoginHint(defaultLogin)
        }
        val request = builder.build()

        val authorizationService = AuthorizationService(context)
        val action = authorizationService.getAuthorizationRequestIntent(request)
        // The intent is built: the service's browser connection is released.
        authorizationService.dispose()
        // The property is copied to a local so it can be smart-cast. If there is no fragment and
        // the context is not an AppCompatActivity, nothing is launched and the listener is never
        // called.
        val fragment = parentFragment
        if (fragment != null) {
            fragment.startActivityForResult(action, OPEN_ID_CONNECT_REQUEST_ID)
        } else if (context is AppCompatActivity) {
            (context as AppCompatActivity).startActivityForResult(
                action,
                OPEN_ID_CONNECT_REQUEST_ID
            )
        }
    }

    fun checkAuthorizationResponse(requestCode: Int, data: Intent?) {
        // The request code is checked first, so a caller that forwards every activity result gets
        // a failure callback with "001" for unrelated requests.
        if (requestCode != OPEN_ID_CONNECT_REQUEST_ID) {
            onOpenIdConnectResponse.onAuthorizationResponse(false, null, null, "001")
            return
        }

        if (data == null) {
            onOpenIdConnectResponse.onAuthorizationResponse(false, null, null, "002")
            return
        }

        // Either value can be null. A null response leads to the "004" branch, whatever the
        // exception holds.
        val response = AuthorizationResponse.fromIntent(data)
        val authorizationException = AuthorizationException.fromIntent(data)
        if (response != null) {
            mAuthService = AuthorizationService(context)
            val clientAuth: ClientAuthentication = ClientSecretBasic(clientSecret)
            // The authorization step is recorded before the token request, so the manager holds
            // the code even if the exchange later fails.
            mStateManager?.updateAfterAuthorization(
                response,
                authorizationException
            )
            // The exchange is asynchronous, so the listener is called from this callback after
            // checkAuthorizationResponse has already returned.
            mAuthService?.performTokenRequest(
                response.createTokenExchangeRequest(),
                clientAuth
            ) { tokenResponse, authException ->
                if (tokenResponse?.accessToken != null) {
                    // Token state is stored only when an access token came back. A failed exchange
                    // leaves the manager at its post-authorization state.
                    mStateManager?.updateAfterTokenResponse(tokenResponse, authException)
                    onOpenIdConnectResponse.onAuthorizationResponse(
                        true,
                        tokenResponse.accessToken,
                        tokenResponse.refreshToken
                    )
                } else {
                    // authException may itself be null, in which case "null" is logged.
                    Log.e("openIdConnect", authException.toString())
                    // Each missing part appears as the text "null" in the message, for example
                    // "Code : null" when there is no exception.
                    onOpenIdConnectResponse.onAuthorizationResponse(
                        false,
                        null,
                        null,
                        "003",
                        "Code : " + authException?.code +
                                " - Message : " + authException?.message +
                                " - Error description : " + authException?.errorDescription +
                                " - Error Uri :" + authException?.errorUri +
                                " - Cause : " + authException?.cause?.message +
                                " - " + authException?.cause?.cause?.message
                    )
                }
            }
        } else {
            // Reached when the intent carries no authorization response, for example when the
            // provider returned an error.
            onOpenIdConnectResponse.onAuthorizationResponse(
                false, null, null, "004", "Code : " + authorizationException?.code +
                        " - Message : " + authorizationException?.message +
                        " - Error description : " + authorizationException?.errorDescription +
                        " - Error Uri :" + authorizationException?.errorUri +
                        " - Cause : " + authorizationException?.cause?.message +
                        " - " + authorizationException?.cause?.cause?.message
            )
        }
    }

    /**
     * Returns false when there is no manager or no current state, and otherwise returns the
     * state's own flag.
     */
    fun isAuthorized(): Boolean {
        return if (mStateManager?.current?.isAuthorized != null) {
            mStateManager?.current?.isAuthorized!!
        } else {
            false
        }
    }

    fun getAccessToken(): String? {
        return mStateManager?.current?.accessToken
    }

    companion object {
        /**
         * configure and checkAuthorizationResponse compare results against this same value, so
         * both must keep using it.
         */
        val OPEN_ID_CONNECT_REQUEST_ID = 100

        /**
         * Suspends until the token endpoint answers. It resolves to the new access token, or to
         * null on any failure, without throwing.
         */
        suspend fun getRefreshedAccessToken(
            context: Context,
            config: AuthorizationServiceConfiguration,
            clientId: String?,
            secretClient: String?,
            refreshToken: String?
        ): String? = suspendCancellableCoroutine<String?> { continuation ->
            if (clientId == null || secretClient == null) {
                // A missing client id or secret ends the call at once with null, before any
                // network request.
                continuation.resume(null) {}
                return@suspendCancellableCoroutine
            }
            // The extras map is empty, so no additional parameters are sent with the refresh
            // request.
            val extras = mutableMapOf<String, String>()
            val tokenRequest = TokenRequest.Builder(
                config,
                clientId
            )
                .setGrantType(GrantTypeValues.REFRESH_TOKEN)
                .setRefreshToken(refreshToken)
                .setAdditionalParameters(extras)
                .build()
            val authService = AuthorizationService(context)
            authService.performTokenRequest(
                tokenRequest,
                ClientSecretBasic(secretClient),
                object : AuthorizationService.TokenResponseCallback {
                    override fun onTokenRequestCompleted(
                        response: TokenResponse?,
                        ex: AuthorizationException?
                    ) {
                        // The exception is discarded, so the caller cannot tell a rejected refresh
                        // token from a network error.
                        if (response?.accessToken != null) {
                            continuation.resume(response.accessToken) {}
                        } else {
                            continuation.resume(null) {}
                        }
                    }
                }
            )
        }
    }

}
