/*
 * Lists a user's dossiers, lists the document types of one dossier and uploads a document, each as
 * one asynchronous server call. Every operation follows the same path. It reads the user from
 * UserSharedPrefs, gets a path prefix and base URL from RequestUtils, builds a new Retrofit client
 * with getRetrofit, then enqueues the request. Results come back through a new LiveData per call,
 * wrapped in Resource as success with data or error with an AppException. If getRetrofit returns
 * null, no request is made and that LiveData never receives a value.
 */
package com.beldator.android.efficom.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.Dossier
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.data.entities.SendDocumentNetworkModel
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.data.network.response_ws.AppException
import com.beldator.android.efficom.data.network.response_ws.Resource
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

class SendDocRepository {
    @Inject
    lateinit var okHttpClient: OkHttpClient
    @Inject
    lateinit var userSharedPrefs: UserSharedPrefs
    @Inject
    lateinit var app: App

    init {
        // Fills the @Inject fields before any getter or method can run.
        App.appComponent.inject(this)
    }

    /**
     * Each read asks the server again for the user's dossiers and returns a new LiveData.
     */
    val listDossierLiveData: LiveData<Resource<List<Dossier>>>
        get() {
            val dossiersLiveData = MutableLiveData<Resource<List<Dossier>>>()
            val currentUser = userSharedPrefs.fromShared()
            // first becomes the endpoint prefix and second the base URL given to getRetrofit.
            val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.getUrl(), true)
            val efficomApi = getRetrofit(pairUrl.second)
            val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
            val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, Api.getListeNumDossiers)
            // Sends the login, the password and the token passed through toBearer.
            efficomApi?.getListeNumDossiers(endPoint, credentials.login, credentials.password, credentials.token.toBearer())
                ?.enqueue(object : Callback<Map<String, Dossier>> {
                    override fun onFailure(call: Call<Map<String, Dossier>>, t: Throwable) {
                        // A network failure or a body the Gson converter cannot parse ends here,
                        // wrapped in AppException.
                        dossiersLiveData.value = Resource.error(AppException(t))
                    }

                    override fun onResponse(call: Call<Map<String, Dossier>>, response: Response<Map<String, Dossier>>) {
                        // Keys are dropped; an empty object is an empty list. A non-2xx reply has
                        // no body and is an error.
                        val body = response.body()
                        if (body != null)
                            dossiersLiveData.value = Resource.success(body.values.toList())
                        else
                            dossiersLiveData.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.empty_dossier_ws))))
                    }
                })
            // Returned before the reply arrives; the value is set later from the callback.
            return dossiersLiveData
        }

    /**
     * Document types of the dossier whose id is [numDossier].
     */
    fun getListTypeParDossier(numDossier: String): LiveData<Resource<List<DossierType>>> {
        val typesLiveData = MutableLiveData<Resource<List<DossierType>>>()
        val currentUser = userSharedPrefs.fromShared()
        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.getUrl(), true)
        val efficomApi = getRetrofit(pairUrl.second)
        val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, Api.getTypeDocument)
        // Same credentials as the dossier list, with numDossier added to the request.
        efficomApi?.getListDossierType(endPoint, numDossier, credentials.login, credentials.password, credentials.token.toBearer())
            ?.enqueue(object : Callback<List<DossierType>> {
                override fun onFailure(call: Call<List<DossierType>>, t: Throwable) {
                    typesLiveData.value = Resource.error(AppException(t))
                }

                override fun onResponse(call: Call<List<DossierType>>, response: Response<List<DossierType>>) {
                    val body = response.body()
                    // An empty JSON array parses to an empty list and counts as success; only a
                    // missing body, as on a non-2xx reply, is an error.
                    if (body != null)
                        typesLiveData.value = Resource.success(body)
                    else
                        typesLiveData.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.empty_document_ws))))
                }
            })
        return typesLiveData
    }

    /**
     * Sends one page: `json` is a one-element JSON array holding the model's fields (null ones
     * left out). A 2xx reply is a success; its body is not read.
     */
    fun sendDocument(model: SendDocumentNetworkModel): LiveData<Resource<String>> {
        val sendLiveData = MutableLiveData<Resource<String>>()
        val currentUser = userSharedPrefs.fromShared()
        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.getUrl(), true)
        val efficomApi = getRetrofit(pairUrl.second)
        val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, Api.setDocument)
        // For a model whose toHashMap gives {name="p1"}, json is [{"name":"p1"}].
        val json = Gson().toJson(listOf(model.toHashMap()))
        // Only the token goes with this call; login and password are not sent.
        efficomApi?.sendDocument(endPoint, json, credentials.token.toBearer())
            ?.enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    sendLiveData.value = Resource.error(AppException(t))
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful)
                        // The success value is the status code as text, such as "200" or "204".
                        sendLiveData.value = Resource.success(response.code().toString())
                    else
                        sendLiveData.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.error_ws))))
                }
            })
        return sendLiveData
    }

    /**
     * Returns null when Retrofit rejects the base URL.
     */
    private fun getRetrofit(url: String? = null): EfficomApi? =
        try {
            // A new Retrofit is built for each request, with its OkHttp client taken from
            // RequestUtils for the stored prefs.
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
