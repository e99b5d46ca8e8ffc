/*
 * Receives authorization results; the default body ignores them, and token and error arguments
 * default to null.
 */
package com.beldator.android.efficom.utils

interface OnOpenIdConnectResponse {
    fun onAuthorizationResponse(
        isSuccess: Boolean,
        accessToken: String? = null,
        refreshToken: String? = null,
        errorCode: String? = null,
        errorMessage: String? = null
    ) {}
}
