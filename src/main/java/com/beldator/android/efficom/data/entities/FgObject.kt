/*
 * Holds three counts read from en_attente, validee and refusee. Each starts at 0, and because it
 * is nullable a JSON null sets it to null.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FgObject : Serializable {

    @SerializedName("en_attente")
    var enAttente: Int? = 0
    @SerializedName("validee")
    var validee: Int? = 0
    @SerializedName("refusee")
    var refusee: Int? = 0
}
