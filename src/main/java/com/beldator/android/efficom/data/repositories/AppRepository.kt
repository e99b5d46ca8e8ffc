/*
 * Reads the signed-in user from UserSharedPrefs and asks the server for the app version. Injection
 * runs in init, so the lateinit fields are ready once the constructor returns. getAppVersion gets
 * a path prefix and a base URL from RequestUtils, builds a new Retrofit client with getRetrofit
 * and enqueues the call. The answer arrives later through the returned LiveData.
 */
package com.beldator.android.efficom.data.repositories

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.utils.Api
import com.beldator.android.efficom.utils.RequestUtils
import java.net.URLEncoder
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppRepository {
    @Inject
    lateinit var okHttpClient: OkHttpClient
    @Inject
    lateinit var userSharedPrefs: UserSharedPrefs
    @Inject
    lateinit var httpClient: OkHttpClient
    @Inject
    lateinit var app: App

    init {
        // Fills the @Inject fields; reading a lateinit field before this throws.
        App.appComponent.inject(this)
    }

    fun isUserConnected(): Boolean = userSharedPrefs.fromShared().isConnected

    fun getUser(): User = userSharedPrefs.fromShared()

    fun getUserUrl(): String = userSharedPrefs.getUrl()

    /**
     * GET GetVersion for the signed-in user, named by the `?login=` suffix of the path. The value
     * is the reply, or null on a failure or a non-2xx reply.
     */
    fun getAppVersion(fragment: Fragment): LiveData<JsonObject> {
        val versionLiveData = MutableLiveData<JsonObject>()
        val user = userSharedPrefs.fromShared()
        // first becomes the endpoint prefix and second the base URL given to getRetrofit.
        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.getUrl(), true)
        val efficomApi = getRetrofit(pairUrl.second)
        // URLEncoder uses form encoding, so a login "j doe" is sent as "j+doe".
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, Api.getVersion) +
                "?login=" + URLEncoder.encode(user.login, "UTF-8")
        // If getRetrofit returned null, no request is made and the LiveData never gets a value.
        efficomApi?.getVersion(endPoint)
            ?.enqueue(object : Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    versionLiveData.value = null
                }

                // Retrofit on Android runs these callbacks on the main thread, where setting value
                // directly is allowed.
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    versionLiveData.value = response.body()
                }
            })
        return versionLiveData
    }

    /**
     * Returns null when Retrofit rejects the base URL.
     */
    private fun getRetrofit(url: String? = null): EfficomApi? =
        try {
            // A new Retrofit is built on every call, with its OkHttp client taken from
            // RequestUtils for the stored prefs rather than from the injected fields.
            Retrofit.Builder()
                .baseUrl(url ?: userSharedPrefs.getUrl())
                .client(RequestUtils.getOkHttpClientByUrl(app, userSharedPrefs))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EfficomApi::class.java)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
}
