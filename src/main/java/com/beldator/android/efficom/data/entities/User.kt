/*
 * Holds a user record that Gson fills from JSON by the serialized keys, or that the secondary
 * constructor builds from login, password and ipn alone. The computed properties derive the
 * display name, connection state, seller status and OpenID Connect readiness from the stored
 * fields each time they are read, so they follow whatever values were last set.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

class User() {

    /**
     * Delegates to the no-arg constructor first so every field initializer runs, then overwrites
     * just these three credentials.
     */
    constructor(login: String, pwd: String, ipn: String) : this() {
        this.login = login
        this.pwd = pwd
        this.ipn = ipn
    }

    @SerializedName("userId")
    var userId: Int = 0

    @SerializedName("code")
    var code: Int? = 0

    @SerializedName("libelle")
    var libelle: String? = ""

    @SerializedName("actif")
    var actif: Boolean? = false

    @SerializedName("profil")
    var profil: Int? = 0

    @SerializedName("profil_lib")
    var profil_lib: String? = ""

    @SerializedName("affaire")
    var affaire: Any = ""

    @SerializedName("nom")
    var nom: String = ""

    @SerializedName("prenom")
    var prenom: String = ""

    @SerializedName("mail")
    var mail: String? = ""

    @SerializedName("login")
    var login: String = ""

    @SerializedName("pwd")
    var pwd: String = ""

    @SerializedName("ipn")
    var ipn: String = ""

    @SerializedName("devise")
    var devise: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("profils")
    var profils: List<UserProfile>? = null
    /**
     * Without SerializedName, Gson maps these two by their Kotlin field names.
     */
    var accessToken: String? = null
    var refreshToken: String? = null

    @SerializedName("isUserRenaultNet") var isUserRenaultNet: Int = 0

    @SerializedName("oidcAuthEndpoint") var oidcAuthEndpoint: String? = ""
    @SerializedName("oidcTokenEndpoints") var oidcTokenEndpoints: String? = ""
    @SerializedName("oidcClientId") var oidcClientId: String? = ""
    @SerializedName("oidcRedirectUri") var oidcRedirectUri: String? = ""
    @SerializedName("oidcClientSecret") var oidcClientSecret: String? = ""
    @SerializedName("isUserOpenIdConnect") var isUserOpenIdConnect: Int = 0

    /**
     * nom, one space, then prenom; with both empty the result is a single space.
     */
    val fullName: String
        get() = nom + " " + prenom

    /**
     * True as soon as ipn holds any character, so the empty default reads as not connected.
     */
    val isConnected: Boolean
        get() = ipn.isNotEmpty()

    // A user without any profile counts as a seller; otherwise profile id 4 is required.
    val isVendeur: Boolean
        get() = profils.isNullOrEmpty() || profils!!.map { it.id }.any{ it == 4 }

    val isOpenIdConnect: Boolean
        get() = isUserOpenIdConnect == 1
    /**
     * Needs the flag to be exactly 1 and all five oidc strings to be non-null and not blank; one
     * blank value gives false.
     */
    val isOpenIdConnectConfigured: Boolean
        get() {
            if (isUserOpenIdConnect != 1) return false
            return !(oidcAuthEndpoint.isNullOrBlank()
                    || oidcTokenEndpoints.isNullOrBlank()
                    || oidcClientId.isNullOrBlank()
                    || oidcRedirectUri.isNullOrBlank()
                    || oidcClientSecret.isNullOrBlank())
        }
    
    /**
     * Entries of profils, whose id values isVendeur checks.
     */
    class UserProfile(@SerializedName("id") val id: Int, @SerializedName("libelle") val libelle: String)


}
