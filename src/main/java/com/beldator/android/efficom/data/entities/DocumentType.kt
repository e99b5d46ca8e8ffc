/*
 * Pairs a file URL with its extension, both read from JSON. It is Serializable so the Document
 * that holds it can be serialized too.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DocumentType(@SerializedName("url")
                        val url: String, @SerializedName("extension")
                        val extension: String) : Serializable
