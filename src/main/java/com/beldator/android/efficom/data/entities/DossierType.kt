/*
 * Pairs an id with the label from libelle_court. toString shows only that label.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class DossierType(var id: String, @SerializedName("libelle_court") var nom: String) {
    override fun toString(): String {
        return nom
    }
}
