/*
 * Maps one alert from JSON through Gson, each field taking the key in its @SerializedName; a key
 * missing from the JSON leaves its field null.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Alert : Serializable {

    @SerializedName("commentaire")
    var commentaire: String? = null

    @SerializedName("date_alerte")
    var dateAlerte: String? = null

    /**
     * Typed Any, so the JSON value here may be a number, string or other shape, and callers must
     * check its type before use.
     */
    @SerializedName("dv_flag_id")
    var dv_flag_id: Any? = null

    @SerializedName("dv_id")
    var dvId: Int? = null

    @SerializedName("mail_client")
    var mailClient: String? = null

    @SerializedName("nom_client")
    var nomClient: String? = null

    @SerializedName("num_cmde")
    var numCmde: String? = null

    @SerializedName("prenom_client")
    var prenomClient: String? = null

    @SerializedName("tel_fixe_client")
    var telFixeClient: String? = null

    @SerializedName("tel_gsm_client")
    var telGsmClient: String? = null

    @SerializedName("type_alerte")
    var type_alerte: ArrayList<Int>? = null

}
