/*
 * Holds one dossier record from JSON with nullable, mutable client and order fields.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Dossier(
        @SerializedName("id") var id: String?,
        @SerializedName("nomclient") var nomclient: String?,
        @SerializedName("numcmde") var numcmde: String?,
        @SerializedName("prenomclient") var prenomclient: String?,
        @SerializedName("affaire") var affaire: String?)
    : Serializable {
    /**
     * Null names print as blanks, but a null numcmde prints as the text null. The \n moves the
     * order line down, so "A B" and 42 give "A B" then "n° commande 42".
     */
    override fun toString(): String = "${nomclient ?: ""} ${prenomclient ?: ""} \nn° commande $numcmde"
}
