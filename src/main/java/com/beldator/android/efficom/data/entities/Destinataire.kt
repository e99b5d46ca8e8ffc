/*
 * Holds id and nom strings; toString returns nom alone, so anything that prints the object, such
 * as a default ArrayAdapter, shows only nom.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

 data class Destinataire(
    @SerializedName("id")
    var id: String,
    @SerializedName("nom")
    var nom: String,

) : Serializable {
    override fun toString() = nom
}
