/*
 * Holds request credentials as either a login/password pair or a token; the companion factories
 * leave the unused fields null.
 */
package com.beldator.android.efficom.data.entities

data class RequestCredential(
        var login: String?,
        var password: String?,
        var token: String?,
) {
    companion object {
        fun loginPassword(login: String?, password: String?): RequestCredential = RequestCredential(login, password, null)
        fun token(token: String?): RequestCredential = RequestCredential(null, null, token)
    }
}
