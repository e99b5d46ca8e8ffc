/*
 * Mutable Gson target whose initializers keep zero values, and a null fg, for any key absent from
 * the JSON.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PerformanceResult : Serializable{
    @SerializedName("objFixe")
    var objFixe: Int = 0

    @SerializedName("rea")
    var rea : Int = 0

    @SerializedName("code")
    var code : Int  = 0

    @SerializedName("fg")
    var fg : FgObject? = null

    @SerializedName("objPercent")
    var objPercent : Double = 0.0

    @SerializedName("com")
    var com : Double = 0.0
}
