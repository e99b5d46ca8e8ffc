/*
 * Describes a span by start, end and length, plus its content text. Every field has a default, so
 * Link() builds an empty instance.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

class Link(

    @SerializedName("start")
    var start: Int = 0,
    @SerializedName("end")
    var end: Int = 0,
    @SerializedName("length")
    var length: Int = 0,
    @SerializedName("content")
    var content: String = ""
)
