/*
 * Fetches dossier and alert data from the remote web service and returns each result as a LiveData
 * that a Retrofit callback fills in later. Every public method follows the same path: it reads the
 * stored user and server URL from UserSharedPrefs, gets a base URL pair and credentials from
 * RequestUtils, builds a new EfficomApi through getRetrofit, then enqueues a call. The LiveData is
 * returned before the response arrives, so callers must observe it. If getRetrofit returns null,
 * no request is sent and the LiveData never receives a response value. The dossier methods wrap
 * results in Resource, while the alert and detail methods post the raw body, or null on failure.
 */
package com.beldator.android.efficom.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.entities.WebDocuments
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.data.network.response_ws.AppException
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.utils.RequestUtils
import com.beldator.android.efficom.utils.toBearer
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject

/**
 * Keeps no state between calls apart from the injected collaborators, so each call gets its own
 * LiveData and its own API instance.
 */
class DossierRepository {

    /**
     * Used to resolve the server configuration, to build the HTTP client and to read the error
     * message strings.
     */
    @Inject
    lateinit var app: App

    @Inject
    lateinit var okHttpClient: OkHttpClient

    /**
     * Read again on every call, so a change to the stored user or URL applies to the next request.
     */
    @Inject
    lateinit var userSharedPrefs: UserSharedPrefs

    init {
        // Field injection runs during construction, so the lateinit fields are set before any
        // method can use them, and App.appComponent must already exist at that point.
        App.appComponent.inject(this)
    }

    /**
     * Splits the scanned text on ';' and sends only the third and second fields, in that order, as
     * one value: "a;b;c;d;e;f" sends "c;b". The result goes through error, loading and then
     * success or error.
     */
    fun getDossierParQRCode(qrCode: String): MutableLiveData<Resource<DossierComplet>> {
        val dossierResponse = MutableLiveData<Resource<DossierComplet>>()
        // Le qrCode doit contenir 6 champs separes par ';'
        val tokens = qrCode.split(";")
        // The count includes empty fields, so "a;b;c;d;e;" passes with six tokens, while an empty
        // code gives one token and is rejected here.
        if (tokens.size != 6) {
            // The error is set before returning, so observers see it at once and no request is
            // made.
            dossierResponse.value = Resource.error(AppException(Throwable("QrCode invalide")))
            return dossierResponse
        }

        // LiveData.setValue must run on the main thread, so this method has to be called from
        // there too.
        dossierResponse.value = Resource.loading(null)
        val user = userSharedPrefs.fromShared()
        // The pair's first value is the prefix for the endpoint path and its second value is the
        // Retrofit base URL.
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)
        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "getDossierParQRCode")
        val service = getRetrofit(baseUrl.second)
        // When the base URL is rejected, service is null and this call is null too, so the
        // LiveData stays in the loading state.
        val dossierParQRCode = service?.getDossierParQrCode(
            endPoint,
            authorization.login,
            authorization.password,
            "${tokens[2]};${tokens[1]}",
            authorization.token.toBearer()
        )

        // Retrofit on Android delivers these callbacks on the main thread, so assigning value here
        // is allowed.
        dossierParQRCode?.enqueue(object : retrofit2.Callback<DossierComplet> {
            override fun onFailure(call: Call<DossierComplet>, t: Throwable) {
                dossierResponse.value = Resource.error(AppException(t))
            }

            override fun onResponse(call: Call<DossierComplet>, response: Response<DossierComplet>) {
                // Retrofit gives a null body for non-2xx responses as well, so an HTTP error
                // status and an empty body both produce the empty_dossier_ws message.
                if (response.body() != null) {
                    dossierResponse.value = Resource.success(response.body())
                } else {
                    dossierResponse.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.empty_dossier_ws))))
                }
            }
        })

        return dossierResponse
    }

    /**
     * Retourne les alertes des vendeurs
     */
    fun getAlerts(): MutableLiveData<JsonElement> {
        // The LiveData carries no loading or error state, so observers cannot tell a failed call
        // from a response with no body.
        val alertsLiveData = MutableLiveData<JsonElement>()
        val user = userSharedPrefs.fromShared()
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)
        val service = getRetrofit(baseUrl.second)

        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "alertesVendeurs")
        service?.let { retrofit ->
            retrofit.alertVendeur(
                endPoint,
                authorization.login,
                authorization.password,
                authorization.token.toBearer()
            ).enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    // A network failure posts null, the same value a non-2xx response produces in
                    // onResponse.
                    alertsLiveData.value = null
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    alertsLiveData.value = response.body()
                }
            })
        }
        return alertsLiveData
    }

    /**
     * Sends the three identifiers unchanged and returns the server's raw JSON reply, or null on
     * failure or an empty body.
     */
    fun aquiterAlert(
        alertId: String,
        DVFG_id: String,
        flagId: String
    ): MutableLiveData<JsonElement> {
        val alertsLiveData = MutableLiveData<JsonElement>()
        val user = userSharedPrefs.fromShared()
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)
        val service = getRetrofit(baseUrl.second)

        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "acquitterAlerte")
        service?.let { retrofit ->
            retrofit.aquiterAlertVendeur(
                endPoint,
                authorization.login,
                authorization.password,
                alertId,
                DVFG_id,
                flagId,
                authorization.token.toBearer()
            ).enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    alertsLiveData.value = null
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    alertsLiveData.value = response.body()
                }
            })
        }
        return alertsLiveData
    }

    /**
     * A null dossierId becomes the text "null" through Kotlin's nullable toString, and that text
     * is sent as the id.
     */
    fun detailDossier(dossierId: Int?): MutableLiveData<JsonElement> {
        val dossierLiveData = MutableLiveData<JsonElement>()
        val user = userSharedPrefs.fromShared()
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)
        val service = getRetrofit(baseUrl.second)

        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "getDossierParId")
        service?.let { retrofit ->
            retrofit.getDossierParId(
                endPoint,
                authorization.login,
                authorization.password,
                dossierId.toString(),
                authorization.token.toBearer()
            ).enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    dossierLiveData.value = null
                }

                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    dossierLiveData.value = response.body()
                }
            })
        }
        return dossierLiveData
    }

    /**
     * The service answers with a JSON object whose values are dossiers. Only the values are kept,
     * in the map's iteration order, and the keys are dropped.
     */
    fun getDossiersIncomplets(): LiveData<Resource<List<DossierComplet>>> {
        val dossiersLiveData: MutableLiveData<Resource<List<DossierComplet>>> =
            MutableLiveData()
        val user = userSharedPrefs.fromShared()
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)
        val service = getRetrofit(baseUrl.second)
        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "getDossiersIncomplets")

        service?.let { retrofit ->
            retrofit.getDossiersIncomplets(
                endPoint,
                authorization.login,
                authorization.password,
                authorization.token.toBearer()
            ).enqueue(object : retrofit2.Callback<Map<String, DossierComplet>> {
                override fun onFailure(call: Call<Map<String, DossierComplet>>, t: Throwable) {
                    dossiersLiveData.setValue(Resource.error(AppException(t)))
                }

                override fun onResponse(
                    call: Call<Map<String, DossierComplet>>,
                    response: Response<Map<String, DossierComplet>>
                ) {
                    if (response.body() != null) {
                        try {
                            // All three branches post success with the map values as a list. For
                            // example, {"12": d1, "15": d2} has size 2, takes the else branch and
                            // yields [d1, d2].
                            when (response.body()?.values?.toList()?.size) {
                                // Si pas de dossier on renvoit une liste vide -> pas de gestion d'erreur
                                0 -> {
                                    dossiersLiveData.value = Resource.success(arrayListOf())
                                }
                                1 -> {
                                    dossiersLiveData.value =
                                        Resource.success(arrayListOf(response.body()?.values?.toList()!![0]))
                                }
                                else -> dossiersLiveData.value =
                                    Resource.success(response.body()?.values?.toList())
                            }
                        } catch (nl: NullPointerException) {
                            // Si pas de dossier on renvoit une liste vide -> pas de gestion d'erreur
                            dossiersLiveData.value = Resource.success(arrayListOf())
                        }
                    } else {
                        // Corps de reponse vide : on renvoie une erreur
                        dossiersLiveData.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.empty_dossier_ws))))
                    }
                }
            })
        }
        return dossiersLiveData
    }

    /**
     * Unlike the other calls, this one sends a JSON body holding "login", "pwd" and "filters"
     * instead of separate credential parameters. JSONObject.put can throw JSONException.
     */
    @Throws(JSONException::class)
    fun rechercheDossiers(filter: JSONObject): LiveData<Resource<List<DossierComplet>>> {
        val dossiersLiveData: MutableLiveData<Resource<List<DossierComplet>>> =
            MutableLiveData()
        val user = userSharedPrefs.fromShared()
        val jsonObject = JSONObject()
        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        // The two credentials are added only when both are present, so a user missing either one
        // sends filters alone.
        if (authorization.login != null && authorization.password != null) {
            jsonObject.put("login", authorization.login)
            jsonObject.put("pwd", authorization.password)
        }
        // The caller's filter object is nested as-is under "filters", so its own keys are not
        // checked here.
        jsonObject.put("filters", filter)
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)

        val service = getRetrofit(baseUrl.second)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "rechercheDossier")
        service?.let { retrofit ->
            retrofit.rechercheDossier(
                endPoint,
                // JSONObject escapes "/" as "\/"; only that escape is undone, so quotes and
                // backslashes in a value stay escaped.
                jsonObject.toString().replace("\\/", "/"),
                authorization.token.toBearer()
            ).enqueue(object : retrofit2.Callback<Map<String, DossierComplet>> {
                override fun onFailure(call: Call<Map<String, DossierComplet>>, t: Throwable) {
                    dossiersLiveData.setValue(Resource.error(AppException(t)))
                }

                override fun onResponse(
                    call: Call<Map<String, DossierComplet>>,
                    response: Response<Map<String, DossierComplet>>
                ) {
                    // The response is handled the same way as in getDossiersIncomplets: a null
                    // body is an error, and any non-null map becomes a success list.
                    if (response.body() != null) {
                        try {
                            when (response.body()?.values?.toList()?.size) {
                                // Si pas de dossier on renvoit une liste vide -> pas de gestion d'erreur
                                0 -> {
                                    dossiersLiveData.value = Resource.success(arrayListOf())
                                }
                                1 -> {
                                    dossiersLiveData.value =
                                        Resource.success(arrayListOf(response.body()?.values?.toList()!![0]))
                                }
                                else -> dossiersLiveData.value =
                                    Resource.success(response.body()?.values?.toList())
                            }
                        } catch (nl: NullPointerException) {
                            // Si pas de dossier on renvoit une liste vide -> pas de gestion d'erreur
                            dossiersLiveData.value = Resource.success(arrayListOf())
                        }
                    } else {
                        // Corps de reponse vide : on renvoie une erreur
                        dossiersLiveData.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.empty_dossier_ws))))
                    }
                }
            })
        }
        return dossiersLiveData
    }

    /**
     * docTypes is passed through unchanged. The result is the decoded WebDocuments, or null.
     */
    fun getImagesByDossier(dossierId: Int, docTypes: String): LiveData<WebDocuments> {
        // Because the initial value is null, observers get null before the request completes as
        // well as after a failure, so null alone does not mean the call ended.
        val documentsLiveData = MutableLiveData<WebDocuments>(null)
        val user = userSharedPrefs.fromShared()
        val baseUrl = RequestUtils.getBaseUrlConfigByUrl(app, userSharedPrefs.url, true)
        val service = getRetrofit(baseUrl.second)

        val authorization = RequestUtils.getRequestCredentialsByUser(user)
        val endPoint = RequestUtils.getEndPointWithPrefix(baseUrl.first, "getDocumentsDuDossier")
        service?.let { retrofit ->
            retrofit.getDocumentsOfDossier(
                endPoint,
                authorization.login,
                authorization.password,
                dossierId,
                docTypes,
                authorization.token.toBearer()
            ).enqueue(object : Callback<WebDocuments> {
                override fun onFailure(call: Call<WebDocuments>, t: Throwable) {
                    documentsLiveData.value = null
                }

                override fun onResponse(call: Call<WebDocuments>, response: Response<WebDocuments>) {
                    documentsLiveData.value = response.body()
                }
            })
        }
        return documentsLiveData
    }

    /**
     * Builds a new Retrofit instance and client on every call. When url is null, the stored server
     * URL is used instead.
     */
    private fun getRetrofit(url: String? = null): EfficomApi? {
        var retrofit: EfficomApi? = null
        try {
            val baseUrl = url ?: userSharedPrefs.url
            // Retrofit.Builder.baseUrl throws IllegalArgumentException for a URL it cannot parse
            // or whose path does not end in "/". That exception is caught below.
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(RequestUtils.getOkHttpClientByUrl(app, userSharedPrefs))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EfficomApi::class.java)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // Returning null makes every caller skip its request through the safe-call or let, so
            // a bad URL leaves that call's LiveData without a response value.
            retrofit = null
        }
        return retrofit
    }
}
