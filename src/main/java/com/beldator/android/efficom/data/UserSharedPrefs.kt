package com.beldator.android.efficom.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.ui.scan.send_document.DocumentGridView
import javax.inject.Inject

/**
 * Défini le user
 * @property sharedPrefs [SharedPreferences] : une instance du sharedPreference
 * @property sharedEditor [SharedPreferences.Editor] : un éditeur pour les fichiers de configurations
 * @see toSharedPreferences
 * @constructor un constructeur qui permet l'injection et la réutilisation de la classe
 */

class UserSharedPrefs{

    @Inject
    lateinit var sharedPrefs : SharedPreferences

    @Inject
    lateinit var sharedEditor : SharedPreferences.Editor

    /**
     * Both lateinit fields are filled here by the constructor, so App.appComponent must already
     * exist when this class is created.
     */
    init {
        App.appComponent.inject(this)
    }

    /**
     * Pour sauvegarder les informations d'un utilisateur à sa connexion
     * On sauvegarde ses différentes caractéristiques dans le sharedPreferences
     * @param user : le modèle qu'on sauvegarde
     * @see User
     */
    fun toSharedPreferences(user: User){
        sharedEditor.run {
            putString("USER_IPN", user.ipn)
            putString("USER_LOGIN", user.login)
            putString("USER_PASSWORD", user.pwd)
            // Joined with commas and split back in fromShared: ["A","B"] becomes "A,B"; a value
            // containing a comma comes back as two entries.
            putString("USER_AFFAIRE", (user.affaire as? Iterable<*>)?.joinToString(",") ?: user.affaire.toString())
            putString("USER_NOM", user.nom)
            putString("USER_PRENOM", user.prenom)
            putString("USER_PROFIL_LIB", user.profil_lib)
            putString("USER_EMAIL", user.mail)
            putString("USER_ID", user.id)
            putInt("USER_IDENTIFIER", user.userId)
            putString("DEVISE", user.devise)
            putInt("USER_RENAULT_NET", user.isUserRenaultNet)
            putInt("USER_OIDC", user.isUserOpenIdConnect)
            putString("OPENID_CONNECT_AUTH_END_POINT", user.oidcAuthEndpoint)
            putString("OPENID_CONNECT_TOKEN_END_POINT", user.oidcTokenEndpoints)
            putString("OPENID_CONNECT_CLIENT_ID", user.oidcClientId)
            putString("OPENID_CONNECT_CLIENT_SECRET", user.oidcClientSecret)
            putString("OPENID_CONNECT_REDIRECT_URI", user.oidcRedirectUri)
            putString("USER_PROFILS", Gson().toJson(user.profils).toString())
            // Null tokens are stored as empty text, so they read back as "" rather than null.
            putString("USER_ACCESS_TOKEN", user.accessToken ?: "")
            putString("USER_REFRESH_TOKEN", user.refreshToken ?: "")
            apply()
        }
    }

    /**
     * Pour créer un user à partir des données stockées dans [sharedPrefs]
     * Si les données n'existent pas, les valeurs par défaut (vides) sont utilisées
     */
    fun fromShared(): User {
        val user = User()
        user.apply {
            ipn = sharedPrefs.getString("USER_IPN", "") ?: ""
            pwd = sharedPrefs.getString("USER_PASSWORD", "") ?: ""
            login = sharedPrefs.getString("USER_LOGIN", "") ?: ""
            // An empty list was stored as "", which splits back into a list holding one empty
            // entry.
            affaire = sharedPrefs.getString("USER_AFFAIRE", "")?.split(",") ?: arrayListOf<String>()
            nom = sharedPrefs.getString("USER_NOM", "") ?: ""
            prenom = sharedPrefs.getString("USER_PRENOM", "") ?: ""
            profil_lib = sharedPrefs.getString("USER_PROFIL_LIB", "") ?: ""
            mail = sharedPrefs.getString("USER_EMAIL", "") ?: ""
            id = sharedPrefs.getString("USER_ID", "") ?: ""
            devise = sharedPrefs.getString("DEVISE", "") ?: ""
            isUserRenaultNet = sharedPrefs.getInt("USER_RENAULT_NET",0)
            isUserOpenIdConnect = sharedPrefs.getInt("USER_OIDC",0)
            oidcAuthEndpoint = sharedPrefs.getString("OPENID_CONNECT_AUTH_END_POINT", "") ?: ""
            oidcTokenEndpoints = sharedPrefs.getString("OPENID_CONNECT_TOKEN_END_POINT", "") ?: ""
            oidcClientId = sharedPrefs.getString("OPENID_CONNECT_CLIENT_ID", "") ?: ""
            oidcClientSecret = sharedPrefs.getString("OPENID_CONNECT_CLIENT_SECRET", "") ?: ""
            oidcRedirectUri = sharedPrefs.getString("OPENID_CONNECT_REDIRECT_URI", "") ?: ""
            userId = sharedPrefs.getInt("USER_IDENTIFIER",0)
            accessToken = sharedPrefs.getString("USER_ACCESS_TOKEN", "")
            refreshToken = sharedPrefs.getString("USER_REFRESH_TOKEN", "")
            val profilsJson = sharedPrefs.getString("USER_PROFILS", "")
            // Blank text, or JSON that parses to null, gives an empty profile list.
            profils = when {
                profilsJson.isNullOrBlank() -> emptyList()
                Gson().fromJson(profilsJson, Array<User.UserProfile>::class.java) != null ->
                    Gson().fromJson(profilsJson, Array<User.UserProfile>::class.java).asList()
                else -> emptyList()
            }
        }
        return user
    }

    fun saveUrl(url: String?) {
        sharedEditor
            .putString("DEFAULT_URL", url)
            .apply()
    }

    fun getUrl(): String {
        // Falls back to the staging address until saveUrl stores one; saveUrl(null) removes the
        // key and brings the fallback back.
        return sharedPrefs.getString("DEFAULT_URL", "https://portal-staging.example/") ?: ""
    }

    // Property form of getUrl() for the callers that read `url`; renamed on the JVM beside it.
    val url: String @JvmName("urlProperty") get() = getUrl()

    fun saveUserSelection(selection : String?){
        sharedEditor
            .putString("USER_SELECTION", selection)
            .apply()
    }

    /**
     * Relit la sélection de documents sauvegardée en JSON
     */
    fun getSelection() : ArrayList<DocumentGridView>{
        val documentToSend =  sharedPrefs.getString("USER_SELECTION","")
        // Only an exact empty string means no selection; saveUserSelection(null) removes the key,
        // which then reads as "".
        return if (documentToSend == "" ) arrayListOf() else ArrayList(Gson().fromJson(documentToSend,Array<DocumentGridView>::class.java).toList())
    }

    /**
     * Pour mettre à jour uniquement les jetons du user
     * @param accessToken : le token de connexion
     * @param refreshToken : le token de rafraichissement
     */
    fun saveTokens(accessToken: String?, refreshToken: String?){
        // Rewrites every user key from the currently stored values, not just the tokens;
        // DEFAULT_URL and USER_SELECTION are left as they are.
        val user = fromShared()
        user.accessToken = accessToken ?: ""
        user.refreshToken = refreshToken ?: ""
        toSharedPreferences(user)
    }

    /**
     *Pour vider le shared preference
     */
    fun clearShared(){
        // Removes every key in this preferences file, including the default URL and the saved
        // selection.
        sharedEditor
            .clear()
            .apply()
    }
}
