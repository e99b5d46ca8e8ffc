/*
 * Holds a response code and a list of Doc entries, both nullable, with 0 and an empty list as
 * constructor defaults.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WebDocuments(
    @SerializedName("code")
    val code: Int? = 0,
    @SerializedName("docs")
    val docs: List<Doc>? = emptyList()
) : Serializable
