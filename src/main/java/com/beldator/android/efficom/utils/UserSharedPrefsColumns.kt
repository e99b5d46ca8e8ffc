/*
 * Holds the string keys under which user, session and OpenID Connect settings are stored in shared
 * preferences. Every reader and writer of a value must use the same constant.
 */
package com.beldator.android.efficom.utils

object UserSharedPrefsColumns {
    const val USER_ID = "USER_ID"
    const val USER_NOM = "USER_NOM"
    const val USER_PRENOM = "USER_PRENOM"
    const val USER_LOGIN = "USER_LOGIN"
    const val USER_PASSWORD = "USER_PASSWORD"
    const val USER_PROFIL = "USER_PROFIL"
    const val USER_PROFILS = "USER_PROFILS"
    const val USER_EMAIL = "USER_EMAIL"
    const val USER_AFFAIRE = "USER_AFFAIRE"
    /**
     * The stored key is "USER_SELECTION", not the constant's name. Renaming the value would orphan
     * data already saved under the old key.
     */
    const val USER_IMAGE_SELECTION = "USER_SELECTION"
    const val USER_ACCESS_TOKEN = "USER_ACCESS_TOKEN"
    const val USER_IDENTIFIER = "USER_IDENTIFIER"
    const val USER_OIDC = "USER_OIDC"
    const val USER_PROFIL_LIB = "USER_PROFIL_LIB"
    const val USER_IPN = "USER_IPN"
    /**
     * Holds the refresh token that getRefreshedAccessToken takes as input.
     */
    const val USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN"
    const val OPENID_CONNECT_CLIENT_ID = "OPENID_CONNECT_CLIENT_ID"
    const val OPENID_CONNECT_CLIENT_SECRET = "OPENID_CONNECT_CLIENT_SECRET"
    const val OPENID_CONNECT_REDIRECT_URI = "OPENID_CONNECT_REDIRECT_URI"
    const val OPENID_CONNECT_AUTH_END_POINT = "OPENID_CONNECT_AUTH_END_POINT"
    const val OPENID_CONNECT_TOKEN_END_POINT = "OPENID_CONNECT_TOKEN_END_POINT"
    const val DEFAULT_URL = "DEFAULT_URL"
    const val DEVISE = "DEVISE"
    const val USER_RENAULT_NET = "USER_RENAULT_NET"
}
