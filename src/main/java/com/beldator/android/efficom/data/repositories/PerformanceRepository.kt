/*
 * Fetches a user's performance figures for one month and year. Each call reads the current user
 * from UserSharedPrefs and gets a path prefix and base URL from RequestUtils. It then builds a
 * fresh Retrofit client with getRetrofit and enqueues the request with the user's login, password
 * and token. The answer arrives later through the LiveData returned at once.
 */
package com.beldator.android.efficom.data.repositories

import androidx.lifecycle.MutableLiveData
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.PerformanceResult
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.utils.Api
import com.beldator.android.efficom.utils.RequestUtils
import com.beldator.android.efficom.utils.toBearer
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PerformanceRepository {
    @Inject
    lateinit var okHttpClient: OkHttpClient
    @Inject
    lateinit var sharedPrefs: UserSharedPrefs
    @Inject
    lateinit var app: App

    init {
        // Fills the @Inject fields before getPerformance can run.
        App.appComponent.inject(this)
    }

    /**
     * Each call returns a new LiveData that receives one value: the month's figures, or null when
     * the call fails or the reply is not 2xx.
     */
    fun getPerformance(month: String, year: String): MutableLiveData<PerformanceResult> {
        val performanceLiveData = MutableLiveData<PerformanceResult>()
        val currentUser = sharedPrefs.fromShared()
        // first becomes the endpoint prefix and second the base URL given to getRetrofit.
        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, sharedPrefs.getUrl(), true)
        val efficomApi = getRetrofit(pairUrl.second)
        val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, Api.performance)
        // Setting null here, before returning, gives observers an answer at once when no client
        // could be built.
        if (efficomApi == null) {
            performanceLiveData.value = null
            return performanceLiveData
        }
        // month and year are forwarded unchanged as strings, and the token is passed through
        // toBearer.
        efficomApi.performance(endPoint, credentials.login, credentials.password, month, year, credentials.token.toBearer())
            .enqueue(object : Callback<PerformanceResult> {
                override fun onFailure(call: Call<PerformanceResult>, t: Throwable) {
                    performanceLiveData.value = null
                }

                override fun onResponse(call: Call<PerformanceResult>, response: Response<PerformanceResult>) {
                    // A 404, for example, gives null just as a network failure does.
                    performanceLiveData.value = if (response.isSuccessful) response.body() else null
                }
            })
        return performanceLiveData
    }

    /**
     * Returns null when Retrofit rejects the base URL.
     */
    private fun getRetrofit(url: String? = null): EfficomApi? =
        try {
            // url is null only when a caller leaves it out; then the URL stored in prefs is the
            // base.
            Retrofit.Builder()
                .baseUrl(url ?: sharedPrefs.getUrl())
                .client(RequestUtils.getOkHttpClientByUrl(app, sharedPrefs))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EfficomApi::class.java)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
}
