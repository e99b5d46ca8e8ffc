/*
 * Holds one dossier record read from JSON by Gson, with each SerializedName key mapped to a Kotlin
 * property name. Most fields are nullable, and several are typed Any?, so their runtime type is
 * whatever Gson builds from the JSON value. The class is Serializable, so instances can go
 * wherever java.io serialization is needed. Its one derived value, progress, turns the two action
 * counters into a whole-number percentage.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.roundToInt

/**
 * Being a data class, equality, copy and toString cover every constructor property. Built from
 * Kotlin without the counters, a dossier has 0 actions done out of 1, so progress starts at 0.
 * progress turns the done count into a Float before dividing, so the fraction is not cut off by
 * integer division, and then rounds to the nearest whole number: 2 done out of 3 gives 66.67,
 * reported as 67. A total of 0 returns 0 instead of dividing by zero. A done count above the total
 * gives more than 100.
 */
data class DossierComplet(
    @SerializedName("AffaireId") val affaireId: String?,
    @SerializedName("ArchiveCleSha") val archiveCleSha: Any?,
    @SerializedName("ArchiveCreatedAt") val archiveCreatedAt: Any?,
    @SerializedName("ArchiveDocuwareId") val archiveDocuwareId: Any?,
    @SerializedName("ArchiveDocuwareInfos") val archiveDocuwareInfos: Any?,
    @SerializedName("Carrosserie") val carrosserie: Any?,
    @SerializedName("CreatedAt") val createdAt: String?,
    @SerializedName("DateLivPhysique") val dateLivPhysique: Any?,
    @SerializedName("DateLivPhysiqueAuto") val dateLivPhysiqueAuto: Any?,
    @SerializedName("DateLivraisonReel") val dateLivraisonReel: Any?,
    @SerializedName("DateRdv") val dateRdv: Any?,
    @SerializedName("DeletedAt") val deletedAt: Any?,
    @SerializedName("Id") val id: Int?,
    @SerializedName("IdCdv") val idCdv: Int?,
    @SerializedName("IdFg") val idFg: Int?,
    @SerializedName("IdSecretaire") val idSecretaire: Int?,
    @SerializedName("IdUser") val idUser: Int?,
    @SerializedName("immatricule") val immatricule: String?,
    @SerializedName("LastCommentaireId") val lastCommentaireId: Any?,
    @SerializedName("LieuDeLivraison") val lieuDeLivraison: Int?,

    @SerializedName("NbActionRea") val nbActionRea: Int = 0,
    @SerializedName("NbActionTotal") val nbActionTotal: Int = 1,

    @SerializedName("NumCatalogue") val numCatalogue: Any?,
    @SerializedName("NumCmde") val numCmde: String?,
    @SerializedName("NumCommandeUnique") val numCommandeUnique: String?,
    @SerializedName("PrimeMoisComptage") val primeMoisComptage: String?,
    @SerializedName("PrimeStatutCompleted") val primeStatutCompleted: Boolean?,
    @SerializedName("PrimeStatutCompletedAt") val primeStatutCompletedAt: String?,
    @SerializedName("RelanceCommentaire") val relanceCommentaire: Any?,
    @SerializedName("RelanceDate") val relanceDate: String?,
    @SerializedName("Sznomclient") val szNomClient: String?,
    @SerializedName("Szprenomclient") val szPrenomClient: String?,
    @SerializedName("UpdatedAt") val updatedAt: String?,
    @SerializedName("vendeur") val vendeur: String?,
    @SerializedName("WsVo1") val wsVo1: Any?,
    @SerializedName("WsVo2") val wsVo2: Any?,
    @SerializedName("SZMARQUE") val sZMARQUE: String?,
    @SerializedName("SZMODELE") val sZMODELE: String?,
    @SerializedName("dateFacture") val dateFacture: String?,
    @SerializedName("dateLivCltConv") val dateLivCltConv: String?,
    @SerializedName("client") val client: String?,
    @SerializedName("ordC") val ordC: String?,
    @SerializedName("sztelclientdomicile") val sztelclientdomicile: String?,
    @SerializedName("sztelclientportable") val sztelclientportable: String?,
    @SerializedName("szemailclient") val szemailclient: String?,
    @SerializedName("szdatevente") val szdatevente: String?
) : Serializable {
    // Pourcentage des actions réalisées
    val progress: Int
        get() = if (nbActionTotal == 0) 0 else (nbActionRea.toFloat() / nbActionTotal * 100).roundToInt()
}
