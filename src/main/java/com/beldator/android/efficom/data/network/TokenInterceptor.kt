/*
 * Retries an authenticated request once after refreshing its OpenID Connect access token when the
 * server answers 401. Requests without a non-blank Authorization header pass straight through. For
 * the rest, the endpoints, client credentials and refresh token are read from UserSharedPrefs, the
 * new token is saved back there, and the request is resent with it as a bearer header. If the
 * refresh yields null or throws, the original 401 goes back to the caller.
 */
package com.beldator.android.efficom.data.network

import android.content.Context
import android.net.Uri

import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.utils.OpenIdConnect
import com.beldator.android.efficom.utils.toBearer

import kotlinx.coroutines.runBlocking

import net.openid.appauth.AuthorizationServiceConfiguration

import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(private val context: Context, private val userSharedPrefs: UserSharedPrefs) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val authHeader = originalRequest.headers["Authorization"] ?: return chain.proceed(originalRequest)

        if (authHeader.isNullOrBlank()) {
            return chain.proceed(originalRequest)
        }

        var request = originalRequest
        var response = chain.proceed(request)

        // Only one retry is made; a second 401 is returned as it is.
        if (response.code == 401) {
            try {
                val openIdConnectConfig = AuthorizationServiceConfiguration(
                    Uri.parse(userSharedPrefs.fromShared().oidcAuthEndpoint),
                    Uri.parse(userSharedPrefs.fromShared().oidcTokenEndpoints)
                )
                // runBlocking holds the OkHttp calling thread until the refresh finishes.
                val newAccessToken = runBlocking {
                    OpenIdConnect.getRefreshedAccessToken(
                        context,
                        openIdConnectConfig,
                        userSharedPrefs.fromShared().oidcClientId,
                        userSharedPrefs.fromShared().oidcClientSecret,
                        userSharedPrefs.fromShared().refreshToken
                    )
                }

                // Retry the request with the refreshed token
                newAccessToken?.let { token ->
                    val user = userSharedPrefs.fromShared().apply {
                        accessToken = token
                    }
                    userSharedPrefs.toSharedPreferences(user)

                    // The old header is removed first so exactly one Authorization header is sent.
                    request = request.newBuilder()
                        .removeHeader("Authorization")
                        .addHeader("Authorization", token.toBearer())
                        .build()
                    // The 401 is closed only when a retry replaces it; otherwise the caller reads it.
                    response.close()
                    response = chain.proceed(request)
                }
            } catch (e: Exception) {
            }
        }

        return response
    }
}
