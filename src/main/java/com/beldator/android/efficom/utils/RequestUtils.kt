package com.beldator.android.efficom.utils

import android.content.Context
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.RequestCredential
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.TokenInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Turns the server URL typed at sign-in into what Retrofit needs, picks the credentials of a user
 * and builds the HTTP client of the app.
 */
object RequestUtils {

    private const val HTTP = "http://"
    private const val HTTPS = "https://"

    /**
     * One base client, so that every client built below shares its connection pool and threads.
     */
    private val baseClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Splits [url] into an endpoint prefix (first) and a Retrofit base URL (second).
     * The scheme typed is kept (https:// when none); the base URL is scheme + host[:port] + "/".
     * With [withPrefix], the path of [url] becomes the prefix ("" or ending with "/");
     * without it, the path stays in the base URL and the prefix is "".
     * Either way base + prefix + endpoint name is the same address.
     */
    fun getBaseUrlConfigByUrl(context: Context, url: String?, withPrefix: Boolean): Pair<String, String> {
        var value = url?.trim() ?: ""
        val scheme = when {
            value.startsWith(HTTP, ignoreCase = true) -> HTTP
            value.startsWith(HTTPS, ignoreCase = true) -> HTTPS
            else -> HTTPS
        }
        if (value.startsWith(scheme, ignoreCase = true)) value = value.substring(scheme.length)
        val slash = value.indexOf('/')
        val host = if (slash < 0) value else value.substring(0, slash)
        var path = if (slash < 0) "" else value.substring(slash + 1).trim('/')
        if (path.isNotEmpty()) path += "/"
        return if (withPrefix) Pair(path, "$scheme$host/") else Pair("", "$scheme$host/$path")
    }

    /**
     * The relative path given to the `{path}` of EfficomApi (encoded).
     */
    fun getEndPointWithPrefix(prefix: String, endPoint: String): String = prefix + endPoint

    /**
     * An OpenID Connect user holding an access token is identified by that token (Bearer header);
     * any other user by login and password (query parameters).
     */
    fun getRequestCredentialsByUser(user: User?): RequestCredential =
        if (user != null && user.isOpenIdConnect && !user.accessToken.isNullOrBlank())
            RequestCredential.token(user.accessToken)
        else
            RequestCredential.loginPassword(user?.login, user?.pwd)

    /**
     * The client for the server at [url]; its TokenInterceptor refreshes an expired OpenID Connect
     * access token on a 401 and retries the call once.
     */
    fun getOkHttpClientByUrl(
        context: Context,
        userSharedPrefs: UserSharedPrefs,
        url: String? = userSharedPrefs.getUrl()
    ): OkHttpClient =
        baseClient.newBuilder()
            .addInterceptor(TokenInterceptor(context.applicationContext ?: context, userSharedPrefs))
            .build()
}
