/*
 * Carries client and sale fields that Gson reads from Sz-prefixed JSON keys. Every field is
 * nullable and stays null until set.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FeuilleGestion : Serializable {

    @SerializedName("Sznomclient")
    var szNomClient: String? = null
    @SerializedName("Szprenomclient")
    var szPrenomClient: String? = null
    /**
     * Declared as Any? so Gson accepts any JSON shape here: a String, a Double, a LinkedTreeMap
     * for an object, or null. Callers must check the runtime type.
     */
    @SerializedName("Szemailclient")
    var szEmailClient: Any? = null
    @SerializedName("Sztelclientdomicile")
    var szTelClientDomicile: Any? = null
    @SerializedName("Sztelclientportable")
    var szTelClientPortable: Any? = null
    @SerializedName("Szmarque")
    var szMarque: String? = null
    /**
     * Unlike szDateVente, this field is bound to DateObject, so the JSON value must match that
     * type's shape or parsing fails.
     */
    @SerializedName("Szdatelivraison")
    var szDateLivraison: DateObject? = null
    @SerializedName("Szdatevente")
    var szDateVente: Any? = null

}
