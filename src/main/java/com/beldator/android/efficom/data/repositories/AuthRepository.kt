/*
 * Signs users in against a configurable web service and exposes the stored user state as LiveData.
 * The init block injects the App, the OkHttpClient and UserSharedPrefs, so App.appComponent must
 * exist before any instance is built. authentificate saves the URL and builds a Retrofit service
 * for it. It then posts a form body and turns the answer into a Resource: either success or a
 * localized error. The second login method posts to a fixed resource URL and yields raw JSON or
 * null. Both methods return their LiveData at once and fill it later from the Retrofit callback.
 */
package com.beldator.android.efficom.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.data.network.response_ws.AppException
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.utils.RequestUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.UnknownHostException
import javax.inject.Inject

class AuthRepository {
    @Inject lateinit var app: App
    @Inject lateinit var okHttpClient: OkHttpClient
    @Inject lateinit var userSharedPrefs: UserSharedPrefs

    /**
     * The lateinit fields are set here, before any method can read them.
     */
    init {
        App.appComponent.inject(this)
    }

    /**
     * Returns an empty LiveData that later gets exactly one value. On success the Pair's Boolean
     * is always true and holds the server's user. Every other outcome is an error Resource with a
     * localized message.
     */
    fun authentificate(user: User?,url:String?): LiveData<Resource<Pair<Boolean, User>>> {
        var service: EfficomApi? = null
        val moldovaActifResponse = MutableLiveData<Resource<Pair<Boolean, User>>>()
        // The URL is saved before any request, so it stays stored even when the login then fails.
        userSharedPrefs.saveUrl(url)
       // The pair's first part becomes the endpoint prefix below, and its second part becomes the
       // Retrofit base URL.
       val baseUrlConfig = RequestUtils.getBaseUrlConfigByUrl(app,url,true)
        try {

            // Retrofit's baseUrl throws IllegalArgumentException for a malformed URL. When that
            // happens, service stays null and the error value is set. The safe calls further down
            // then skip the request, so that error remains the only value.
            service = Retrofit.Builder()
                .baseUrl(baseUrlConfig.second)
                .client(RequestUtils.getOkHttpClientByUrl(app,userSharedPrefs,url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()

                .create(EfficomApi::class.java)
        } catch (e: IllegalArgumentException) {
            val exception = Throwable(app.resources.getString(R.string.unable_to_resolve_host))
            moldovaActifResponse.value = Resource.error(AppException(exception))
        }


        // org.json drops a key whose value is null. With a null user, params is {} and the body
        // sent is json={}.
        val params = JSONObject()
        params.put("login", user?.login)
        params.put("pwd", user?.pwd)
        params.put("ipn", user?.ipn)

        val json = "json=$params"

        val body = json.toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())
        // Ws with true IPN
        var wsActifID: String = RequestUtils.getEndPointWithPrefix(baseUrlConfig.first,"userInfoByIPN")

        val moldovaAuthResponse = service?.authentificate(wsActifID, body)

        // On Android, Retrofit runs these callbacks on the main thread, which is why value can be
        // assigned directly.
        moldovaAuthResponse?.enqueue(object : Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {

                // An unknown host maps to the unresolved-host message and malformed JSON maps to
                // the parsing message. Every other failure is reported as a timeout.
                if (t is UnknownHostException) {

                    val exception = Throwable(app.resources.getString(R.string.unable_to_resolve_host))

                    moldovaActifResponse.value = Resource.error(AppException(exception))

                } else if (t is JsonSyntaxException) {
                    val exception = Throwable(app.resources.getString(R.string.parsing_error))

                    moldovaActifResponse.value = Resource.error(AppException(exception))

                } else {
                    val exception = Throwable(app.resources.getString(R.string.connection_timedout))
                    moldovaActifResponse.value = Resource.error(AppException(exception))

                }

            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                val serverUser = response.body()

                val codeActif = serverUser?.code
                // A missing body gives a null code, and null is not 0, so an empty answer is also
                // treated as an inactive account. Only code 0 together with actif true goes on.
                if (codeActif != 0 || serverUser?.actif != true) {

                    val exception = Throwable(app.resources.getString(R.string.compteInactif))
                    moldovaActifResponse.value = Resource.error(AppException(exception))

                } else {
                    // The password is compared here only when both login-type flags are 0.
                    // Otherwise the server's answer is accepted without a local password check.
                    if (serverUser.isUserRenaultNet == 0 && serverUser.isUserOpenIdConnect == 0) {
                        //Check password
                        serverUser.pwd.let {
                            if (it == user?.pwd) {
                                // Before success is published, the caller's ipn, as text, replaces
                                // the ipn in the server's user.
                                serverUser.ipn = user.ipn.toString() + ""
                                moldovaActifResponse.value =
                                    Resource.success(Pair(first = true, second = serverUser))
                            } else {
                                val exception =
                                    Throwable(app.resources.getString(R.string.authNotOK))
                                moldovaActifResponse.value =
                                    Resource.error(AppException(exception))

                            }
                        }
                    } else {
                        //Renault Net / OpenID Connect users: password is not checked here
                        serverUser.ipn = user?.ipn.toString() + ""
                        moldovaActifResponse.value =
                            Resource.success(Pair(first = true, second = serverUser))

                    }
                }
            }
        })


        return moldovaActifResponse
    }

    /**
     * Returns a LiveData that later gets either the raw JSON body or null. Null stands for every
     * kind of failure, so observers cannot tell a bad URL from a network error.
     */
    fun renaultNetsAuth(login:String,pwd:String) :MutableLiveData<JsonElement> {
        val moldovaAuthResponse = MutableLiveData<JsonElement>()
        var service: EfficomApi? = null
        try {
            service = Retrofit.Builder()
                .baseUrl(app.resources.getString(R.string.RENAULTNETS))
                .client(
                    RequestUtils.getOkHttpClientByUrl(
                        app,
                        userSharedPrefs,app.resources.getString(R.string.RENAULTNETS))
                )
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EfficomApi::class.java)
        } catch (e: Exception) {
            // If the fixed URL cannot be used, service stays null, this null is the only value,
            // and the call below is skipped.
            moldovaAuthResponse.value = null

        }
        val params = JSONObject()

        params.put("userlogin", login)
        params.put("password", pwd)
        params.put("application_lib_interne","stampyt")

        val json = "json=$params"
        val body =
            json.toRequestBody("application/x-www-form-urlencoded".toMediaTypeOrNull())

        service?.renaultNets(body)
            ?.enqueue(object : Callback<JsonElement> {
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    moldovaAuthResponse.value = null
                }

                override fun onResponse(
                    call: Call<JsonElement>,
                    response: Response<JsonElement>
                ) {
                    // isSuccessful is true only for an HTTP status from 200 to 299.
                    if (response.isSuccessful){
                        moldovaAuthResponse.value=response.body()
                    } else {
                        // An error status answers null, as a failed call does.
                        moldovaAuthResponse.value = null
                    }
                }

            })

        return moldovaAuthResponse
    }

    /**
     * Answers from storage alone, without a network call: it yields the stored user's isConnected
     * flag in an already-set LiveData.
     */
    fun getUserFromSharedPrefs(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            value = userSharedPrefs.fromShared().isConnected
        }

    }

    fun getUser(): LiveData<User> = run {
        MutableLiveData<User>().apply {
            value = userSharedPrefs.fromShared()
        }
    }

    /**
     * Unlike AccountRepository.logout, this does not read and restore the two saved flags.
     */
    fun clearSharedprefs(){
        userSharedPrefs.clearShared()
    }

}
