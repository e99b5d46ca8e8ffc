/*
 * Pairs a code with its description; Gson reads or writes both under keys of the same names.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

class BasicApiResponse (
    code: Int,
    description: String
) {
    @SerializedName("code")
    var code: Int = code
    @SerializedName("description")
    var description: String = description
}
