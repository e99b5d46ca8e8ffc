/*
 * Holds image, type_doc and type_doc_libelle; all have defaults, so Kotlin also generates a
 * no-argument constructor that Gson can use.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Doc(
    var image: String? = "",
    @SerializedName("type_doc")
    var type_doc: Int? = 0,
    @SerializedName("type_doc_libelle")
    var type_doc_libelle: String? = ""

) : Serializable
