/*
 * Holds one document entry that Gson reads from JSON through the @SerializedName keys: text
 * fields, a count kept as a string, and a list of DocumentType file entries. It is Serializable so
 * it can be passed whole. The companion turns the updatedAt text into a Date.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Document(
        @SerializedName("documentDvCommentaire") val documentDvCommentaire: String?,
        @SerializedName("documentDvId")
        val documentDvId: String = "",
        @SerializedName("documentDvStatut")
        val documentDvStatut: String = "0",
        @SerializedName("documentModifiePar") val documentModifiePar: String?,
        @SerializedName("documentTypeLibelle") val documentTypeLibelle: String?,
        @SerializedName("updatedAt")
        val updatedAt: String = "",
        @SerializedName("numDocs")
        val numDocs: String = "0",
        @SerializedName("urls")
        val urls: ArrayList<DocumentType> = ArrayList<DocumentType>()
) : Serializable {
    companion object {
        /**
         * Parses text in the form yyyy-MM-dd HH:mm:ss in the device's default time zone.
         * SimpleDateFormat.parse throws ParseException when the start of the text does not match,
         * for example when the time part is missing.
         */
        fun formatDate(updatedAt: String): Date {
            // Each call builds a new formatter because SimpleDateFormat holds mutable state, and
            // one shared instance is not safe across threads.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE)
            return sdf.parse(updatedAt)
        }
    }
}
