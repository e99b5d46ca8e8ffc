/*
 * Wraps the login input under a "json" key for Gson.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class AuthenticateRequestData (
    @SerializedName("json")
    var json: AuthenticateRequestInput?
){
    companion object {
        /**
         * pwd and login default to null, so create(ipn) yields an input with only ipn set.
         */
        fun create(ipn: String?, pwd: String? = null, login: String? = null): AuthenticateRequestData {
            val requestInput = AuthenticateRequestInput(ipn, pwd, login)
            return AuthenticateRequestData(requestInput)
        }
    }
}
