/*
 * Holds the names of remote operations as compile-time string constants, so every caller uses one
 * shared spelling and changing a value changes what all callers send.
 */
package com.beldator.android.efficom.utils

object Api {

    const val getTypeDocument = "getTypeDocument"
    const val getDocuments = "getDocuments"
    const val getDocumentsDuDossier = "getDocumentsDuDossier"
    const val getMessages = "getMessages"
    const val addMessage = "addMessage"
    const val setDocument = "setDocument"
    const val rechercheDossier = "rechercheDossier"
    const val getListeNumDossiers = "getListeNumDossiers"
    const val getTaches = "getTaches"
    const val getDossierParId = "getDossierParId"
    const val getDossierParQRCode = "getDossierParQRCode"
    const val alertesVendeurs = "alertesVendeurs"
    const val acquitterAlerte = "acquitterAlerte"
    const val getDossiersIncomplets = "getDossiersIncomplets"
    const val getDocumentBase64 = "getDocumentBase64"
    /**
     * Unlike the other entries, the value's first letter is uppercase while the property name's is
     * lowercase.
     */
    const val getVersion = "GetVersion"
    const val userInfoByIPN = "userInfoByIPN"
    const val performance = "performance"
}
