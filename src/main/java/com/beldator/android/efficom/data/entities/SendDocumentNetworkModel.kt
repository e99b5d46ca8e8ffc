/*
 * Carries a document upload payload with Gson field names and flattens it into a string map keyed
 * by those same wire names.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class SendDocumentNetworkModel(
    var login: String,
    var pwd: String,
    @SerializedName("document") var document64: String,
    @SerializedName("numcmd") var numCmd: String?,
    @SerializedName("document_type_id") var typeDocumentId: String?,
    @SerializedName("qrcode") var qrCode: String? = null,
    @SerializedName("affaire") var affaire: String?,
) {
    /**
     * Null fields are still put as null values, so all seven keys are always present; keys match
     * the names Gson would write.
     */
    fun toHashMap(): HashMap<String, String?> {
        val hashMap = HashMap<String, String?>()
        hashMap["login"] = login
        hashMap["pwd"] = pwd
        hashMap["document"] = document64
        hashMap["numcmd"] = numCmd
        hashMap["document_type_id"] = typeDocumentId
        hashMap["qrcode"] = qrCode
        hashMap["affaire"] = affaire
        return hashMap
    }
}
