/*
 * Models one task detail parsed by Gson, with each property bound to a capitalized JSON key, the
 * action held in DVAction and its input type in DVTypeSaisie nested inside it. Every parameter has
 * a default, so Kotlin emits a no-argument constructor and keys absent from the JSON keep those
 * defaults, while an explicit JSON null still gives null. All three types are Serializable, and
 * isAllowed reads down through both nested levels.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DetailTache(

    @SerializedName("Commentaire")
    val commentaire: String? = "",

    @SerializedName("CondValide")
    val condValide: Boolean? = false,

    @SerializedName("CreatedAt")
    val createdAt: String? = "",

    @SerializedName("DVAction")
    val dVAction: DVAction? = DVAction(),

    @SerializedName("DateRealisation")
    val dateRealisation: String? = "",

    @SerializedName("IdAction")
    val idAction: Int? = 0,

    @SerializedName("IdDvfg")
    val idDvfg: Int? = 0,

    @SerializedName("ModifiePar")
    val modifiePar: String? = "",

    @SerializedName("PieceJointe")
    val pieceJointe: Any? = Any(),

    @SerializedName("Statut")
    val statut: Boolean? = false,

    @SerializedName("UpdatedAt")
    val updatedAt: String? = "",

    @SerializedName("Valeur")
    val valeur: String? = ""
) : Serializable {

    /**
     * True only when the nested input-type label exactly matches one of four strings. Matching is
     * case- and accent-sensitive, so "Numérique" passes but "numerique" does not, and a null at
     * any step of the chain falls to else and gives false.
     */
    fun isAllowed(): Boolean {
        return when (dVAction?.dVTypeSaisie?.libelle) {
            "date","Saisie libre","case à cocher","Numérique" -> true;
            else -> false
        }
    }


    /**
     * A plain class rather than a data class, so its equality is by reference, and DetailTache's
     * generated equals compares dVAction by identity.
     */
    class DVAction(
        @SerializedName("AlerterCdv")
        val alerterCdv: Boolean? = false,

        @SerializedName("Bloquant")
        val bloquant: Boolean? = false,

        @SerializedName("Code10")
        val code10: Boolean? = false,

        @SerializedName("CombinaisonExcEnEt")
        val combinaisonExcEnEt: Boolean? = false,

        @SerializedName("CombinaisonIncEnEt")
        val combinaisonIncEnEt: Boolean? = false,

        @SerializedName("Commentaire")
        val commentaire: String? = "",

        @SerializedName("CreatedAt")
        val createdAt: String? = "",

        @SerializedName("DVTypeSaisie")
        val dVTypeSaisie: DVTypeSaisie? = DVTypeSaisie(),

        @SerializedName("Document")
        val document: String? = "",

        @SerializedName("Id")
        val id: Int? = 0,

        @SerializedName("Libelle")
        val libelle: String? = "",

        @SerializedName("LibelleSaisie")
        val libelleSaisie: String? = "",

        @SerializedName("ListeDvActionId")
        val listeDvActionId: Int? = 0,

        @SerializedName("Ordre")
        val ordre: Int? = 0,

        @SerializedName("Plural")
        val plural: Boolean? = false,

        @SerializedName("Template")
        val template: String? = "",

        @SerializedName("TypeAction")
        val typeAction: Int? = 0,

        @SerializedName("TypeSaisie")
        val typeSaisie: Int? = 0,

        @SerializedName("UpdatedAt")
        val updatedAt: String? = "",

        @SerializedName("Url")
        val url: String? = "",

        @SerializedName("Visible")
        val visible: Boolean? = false
    ) : Serializable {
        // Its libelle is the value that isAllowed matches.
        data class DVTypeSaisie(
            @SerializedName("Id")
            val id: Int? = 0,

            @SerializedName("Libelle")
            val libelle: String? = ""
        ) : Serializable
    }
}
