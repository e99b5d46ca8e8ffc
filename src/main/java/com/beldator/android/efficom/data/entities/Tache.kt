/*
 * Serializable Gson-mapped task record that reads its status string as a flag and checks its task
 * type against four accepted kinds.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Tache(
    @SerializedName("action") val action: String?,
    @SerializedName("commentaire") val commentaire: String?,
    @SerializedName("date_realisation") val dateRealisation: String?,
    @SerializedName("id_DVFG") val idDvfg: String?,
    @SerializedName("id_action") val idAction: String?,
    @SerializedName("modifie_par") val modifiePar: String?,
    @SerializedName("type_tache") val typeTache: String?,
    @SerializedName("valeur") val valeur: String?,
    @SerializedName("statut") val statut: String = "1"
) : Serializable {

    /**
     * True only for exactly "1", which is also the default when constructed in Kotlin without a
     * value.
     */
    val status get() = statut == "1"

    /**
     * Matches are exact and case-sensitive; a null typeTache gives false.
     */
    fun isAllowed(): Boolean {
        return this.typeTache.equals("date") ||
                this.typeTache.equals("Saisie libre") ||
                this.typeTache.equals("case à cocher") ||
                this.typeTache.equals("Numérique")
    }
}
