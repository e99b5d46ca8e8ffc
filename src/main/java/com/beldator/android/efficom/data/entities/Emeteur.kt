/*
 * Groups a nullable list of Alert entries under one nomEmeteur value. Both stay null when the JSON
 * leaves them out.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Emeteur : Serializable {


    @SerializedName("nomEmeteur")
    var nomEmeteur: String? = null
    @SerializedName("listAlert")
    var listAlert: List<Alert>? = null

}
