/*
 * Holds one sent-document record, which DatabaseManager.logNewDocumentSent stores under
 * send_document.
 */
package com.beldator.android.efficom.data.firebase

import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

/**
 * Only ipn and application have defaults, so callers must pass every other field and no
 * no-argument constructor is generated.
 */
@IgnoreExtraProperties
data class SendDocument(var id_user: Int,
                        var heure: String,
                        var date: String,
                        var ipn: String = "",
                        var affaire: String,
                        var url: String,
                        var documentCount: Int,
                        var application: String = ""): Serializable
