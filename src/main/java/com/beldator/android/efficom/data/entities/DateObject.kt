/*
 * Holds libelle and value strings that start as empty strings, so a key missing from the JSON
 * leaves them non-null.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DateObject : Serializable {

    @SerializedName("libelle")
    var libelle: String? = ""

    @SerializedName("value")
    var value: String? = ""

}
