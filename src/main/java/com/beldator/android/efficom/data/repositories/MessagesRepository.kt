/*
 * Posts a Message to the remote API and fetches the messages for a numeric id, returning a
 * LiveData that receives one Resource when the Retrofit call completes. Each request follows the
 * same setup. RequestUtils turns the stored URL into a pair: the second part is the base URL given
 * to getRetrofit, and the first part prefixes the endpoint name. Credentials come from the user
 * stored in UserSharedPrefs. Dependencies are field-injected in the constructor, so
 * App.appComponent must already exist before an instance is created.
 */
package com.beldator.android.efficom.data.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.BasicApiResponse
import com.beldator.android.efficom.data.entities.Message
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

class MessagesRepository {

    @Inject
    lateinit var app: App
    @Inject
    lateinit var sharedPrefs: UserSharedPrefs
    @Inject
    lateinit var okHttpClient: OkHttpClient

    /**
     * Injection runs in the constructor so the lateinit fields are set before any method reads
     * them; reading one earlier would throw UninitializedPropertyAccessException.
     */
    init {
        App.appComponent.inject(this)
    }

    fun getCurrentUser() = sharedPrefs.fromShared()

    fun addMessage(message: Message): LiveData<Resource<BasicApiResponse>> {
        val resource = MutableLiveData<Resource<BasicApiResponse>>()
        val currentUser = sharedPrefs.fromShared()
        // Of the returned pair, second becomes the Retrofit base URL and first is joined with the
        // endpoint name to form the relative path.
        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, sharedPrefs.getUrl(), true)
        val efficomApi = getRetrofit(pairUrl.second)
        val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, "addMessage")

        // When getRetrofit returned null the safe calls skip the request entirely, so the returned
        // LiveData never receives a value; the token is sent in bearer form.
        efficomApi?.addMessage(endPoint, credentials.login, credentials.password, message.mailNumCmd.toInt(), message.mailText, message.mailSujet,
                message.mailExpediteur, message.mailDestinataires, message.mailOrigineId,
            credentials.token.toBearer())
            ?.enqueue(object : Callback<BasicApiResponse> {
                // Retrofit on Android runs enqueue callbacks on the main thread, which is what
                // allows assigning LiveData.value directly here.
                override fun onFailure(call: Call<BasicApiResponse>, t: Throwable) {
                    resource.value = Resource.error(AppException(t))
                }

                override fun onResponse(call: Call<BasicApiResponse>, response: Response<BasicApiResponse>) {
                    if (response.isSuccessful) {
                        // A 2xx reply counts as success only if its body reports code 0; any other
                        // code, or a missing body, becomes an error whose message is the body's
                        // description, null when there is no body.
                        if (response.body() != null && response.body()?.code == 0)
                            resource.value = Resource.success(response.body())
                        else {
                            resource.value = Resource.error(AppException(Throwable(response.body()?.description)))
                        }
                    } else
                        resource.value = Resource.error(AppException(Throwable(app.resources.getString(R.string.error_ws))))
                }

            })
        // Returned at once, before the call finishes; observers get the single Resource later.
        return resource
    }

    fun getMessages(dvId: Int): LiveData<Resource<List<Message>>> {
        val resource = MutableLiveData<Resource<List<Message>>>()
        val currentUser = sharedPrefs.fromShared()

        val pairUrl = RequestUtils.getBaseUrlConfigByUrl(app, sharedPrefs.getUrl(), true)
        val efficomApi = getRetrofit(pairUrl.second)
        val credentials = RequestUtils.getRequestCredentialsByUser(currentUser)
        val endPoint = RequestUtils.getEndPointWithPrefix(pairUrl.first, "getMessages")

        efficomApi?.getMessages(endPoint, credentials.login, credentials.password, dvId, credentials.token.toBearer())
            ?.enqueue(object : retrofit2.Callback<Map<String, Message>> {

                override fun onResponse(call: Call<Map<String, Message>>, response: Response<Map<String, Message>>) {
                    if (!response.isSuccessful) {
                        // For HTTP errors the raw error body text becomes the message, falling
                        // back to the generic error_ws string; string() consumes the body, so it
                        // is read once.
                        val errorMsg = if (response.errorBody() != null) {
                            response.errorBody()!!.string()
                        } else app.resources.getString(R.string.error_ws)
                        resource.setValue(Resource.error(AppException(Throwable(errorMsg))))
                    } else {
                        // Map keys are dropped and only the values are kept, in the map's
                        // iteration order. Null and empty bodies both give an empty success list,
                        // and a single value is wrapped in a new ArrayList. For example, {"a": m1,
                        // "b": m2} gives [m1, m2].
                        when {
                            response.body() == null -> resource.setValue(Resource.success(ArrayList()))
                            response.body()!!.values.toList().isEmpty() -> resource.setValue(Resource.success(ArrayList()))
                            response.body()!!.values.toList().size == 1 -> resource.setValue(Resource.success(arrayListOf(response.body()!!.values.toList()[0])))
                            else -> resource.setValue(Resource.success(response.body()!!.values.toList()))
                        }
                    }
                }

                // Network errors and Gson conversion errors both arrive here and become an error
                // Resource.
                override fun onFailure(call: Call<Map<String, Message>>, t: Throwable) {
                    resource.setValue(Resource.error(AppException(t)))
                }
            })
        return resource
    }

    /**
     * Builds a fresh EfficomApi for each call; a null url falls back to the stored URL. A base URL
     * that Retrofit rejects with IllegalArgumentException, such as one without a trailing slash,
     * yields null instead of throwing.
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
