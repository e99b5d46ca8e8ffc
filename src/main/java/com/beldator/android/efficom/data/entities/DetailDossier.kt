package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.roundToInt

class DetailDossier : Serializable {
    @SerializedName("Id")
    var id: Int? = null

    @SerializedName("Sznomclient")
    var sznomclient: String? = null

    @SerializedName("DateLivPhysique")
    var dateLivPhysique: String? = null

    @SerializedName("UpdatedAt")
    var updatedAt: String? = null

    @SerializedName("NumCmde")
    var numCmde: String? = null

    @SerializedName("NbActionTotal")
    var nbActionTotal= 1

    @SerializedName("NbActionRea")
    var nbActionRea = 0

    /**
     * These fields carry no annotation, so Gson matches them by their field names.
     */
    var pilotage: TblPilotage? =null
    var feuilleG: FeuilleGestion? = null

    /**
     * Worked example: 3 of 4 actions gives 75. The default of 1 covers only a missing key. A JSON
     * 0 gives 0, as the list's progress does.
     */
    val progress get() = if (nbActionTotal == 0) 0 else ((nbActionRea.toFloat() / nbActionTotal) * 100).roundToInt()

    val dateLivraisonReelle get() = dateLivPhysique ?: "- -"


}
