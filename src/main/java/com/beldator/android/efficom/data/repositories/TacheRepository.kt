/*
 * Loads the task list for a numeric id from the remote API into a LiveData of Resource.
 * RequestUtils splits the stored URL into an endpoint prefix and a base URL, and getRetrofit
 * builds a client for that base URL. The stored user's credentials are then sent with the request.
 * Field injection happens in the constructor, so App.appComponent must already exist before an
 * instance is created.
 */
package com.beldator.android.efficom.data.repositories

import androidx.lifecycle.MutableLiveData
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.Tache
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.data.network.response_ws.AppException
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.utils.RequestUtils
import com.beldator.android.efficom.utils.toBearer
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TacheRepository {
    @Inject
    lateinit var app: App
    @Inject
    lateinit var sharedPrefs: UserSharedPrefs
    @Inject
    lateinit var okHttpClient: OkHttpClient

    init {
        App.appComponent.inject(this)
    }

    fun getListTachesParDossier(dvId: Int): MutableLiveData<Resource<List<Tache>>> {
        val tachesLiveData = MutableLiveData<Resource<List<Tache>>>()
        val currentUser = sharedPrefs.fromShared()
        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, sharedPrefs.getUrl(), true)
        // A null API here means no request is sent and the returned LiveData never gets a value.
        val efficomApi = getRetrofit(pairUrl.second)
        val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, "getTaches")
        efficomApi?.getListeTachesDossier(endPoint, credentials.login, credentials.password, dvId, credentials.token.toBearer())
                ?.enqueue(object : Callback<Map<String, Tache>> {
                    // Network failures and Gson parse errors both land here as an error Resource.
                    override fun onFailure(call: Call<Map<String, Tache>>, t: Throwable) {
                        tachesLiveData.value = Resource.error(AppException(t))
                    }

                    // HTTP status is not checked. Retrofit leaves body() null for non-2xx replies,
                    // so those replies, like a null body, reach the else branch and report the
                    // empty_dossier_ws message rather than a server error.
                    override fun onResponse(call: Call<Map<String, Tache>>, response: Response<Map<String, Tache>>) {
                        if (response.body()?.values != null)
                            try {
                                // Map keys are discarded. Zero values give an empty list, one
                                // value is copied into a new ArrayList, and more values are passed
                                // on as the map's value list. For example, {"x": t1} gives [t1].
                                when {
                                    response.body()?.values?.toList()?.size == 0 -> tachesLiveData.value = Resource.success(ArrayList())
                                    response.body()?.values?.toList()?.size == 1 -> tachesLiveData.value = Resource.success(arrayListOf(response.body()?.values?.toList()!!.get(0)))
                                    else -> tachesLiveData.value = Resource.success(response.body()?.values?.toList())
                                }
                            } catch (e: NullPointerException) {
                                // Any NullPointerException while building the list is reported as
                                // success with an empty list, not as an error.
                                tachesLiveData.value = Resource.success(ArrayList())
                            }
                        else tachesLiveData.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.empty_dossier_ws))))
                    }
                })
        return tachesLiveData
    }

    /**
     * Same builder as the message repository: a null url falls back to the stored URL, and an
     * IllegalArgumentException from an unusable base URL yields null.
     */
    private fun getRetrofit(url: String? = null): EfficomApi? =
            try {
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
