/*
 * Pairs a name with an untyped value that Gson decodes into lists, maps, strings or Doubles.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class RNAttribute(
    @field:SerializedName("name") var name:String?,
    @field:SerializedName("values") var values:Any?,
)
