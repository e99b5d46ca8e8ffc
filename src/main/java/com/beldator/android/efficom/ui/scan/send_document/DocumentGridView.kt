/*
 * Holds one document entry: nullable folder and type fields, plus a required image string.
 */
package com.beldator.android.efficom.ui.scan.send_document

data class DocumentGridView(

    var dossierNum: String?,
    var typeDocument: String?,
    var typeDocumentId : String?,
    var image : String,
    var affaire: String?
)
