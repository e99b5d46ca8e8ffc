/*
 * Joins the zone and login strings with the attribute list and preference object. Because
 * attributes and preferences lack defaults, there is no no-argument constructor, so the empty
 * defaults apply only when this is built from Kotlin.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RNResponse(
    @field:SerializedName("perimetre_affaire_ids") var perimetreAffaireIds: List<Any>? = emptyList(),
    @field:SerializedName("type_zone_id") var typeZoneId: String? = "",
    @field:SerializedName("userlogin") var userlogin: String? = "",
    @field:SerializedName("zone_id_client") var zoneIdClient: String? = "",
    @field:SerializedName("attributes") var attributes: List<RNAttribute>,
    @field:SerializedName("preferences") var preferences: RNPreference

):Serializable
