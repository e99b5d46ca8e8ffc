/*
 * Gson fills these nullable properties, which start null, from the keys named in @SerializedName,
 * and numOrder is read from "OrdC".
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TblPilotage:Serializable{
    @SerializedName("Chassis")
    var chassis: String? = null
    @SerializedName("DateFactC")
    var dateFactC: String? = null
    @SerializedName("DateLivCltConv")
    var dateLivCltConv: DateObject? = null
    @SerializedName("DateMadC")
    var dateMadC: DateObject? = null
    @SerializedName("DateMadaEng")
    var dateMadaEng: DateObject? = null
    @SerializedName("DateMadaPrevi")
    var dateMadaPrevi: DateObject? = null
    @SerializedName("Immat")
    var immat: String? = null
    @SerializedName("OrdC")
    var numOrder: String? = null

    /**
     * Computed on each read with no backing field, so Gson ignores it, and a null dateFactC shows
     * as "- -".
     */
    val dateFacturationConstructeur: String
        get() = dateFactC ?: "- -"
}
