/*
 * Holds ipn, pwd and login, any of them null, which AuthenticateRequestData.create nests under
 * "json".
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class AuthenticateRequestInput(
    @SerializedName("ipn")
    var ipn: String?,
    @SerializedName("pwd")
    var pwd: String?,
    @SerializedName("login")
    var login: String?
)
