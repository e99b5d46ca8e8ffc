package com.beldator.android.efficom.data.network

import okhttp3.Interceptor
import okhttp3.Response

abstract class RetrofitInterceptor : Interceptor {

    // Called when there is no Internet connection
    abstract fun onNetworkUnAvailable()

    // Used to check whether there is an Internet connection
    abstract fun isNetworkAvailable(): Boolean

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        if (!isNetworkAvailable())
            onNetworkUnAvailable()
        return chain.proceed(request)
    }

}
