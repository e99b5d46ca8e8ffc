/*
 * Gson-mapped search option whose text form is just its name.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class Search(
    @SerializedName("resId") var resId: Int,
    @SerializedName("resIdEnabled") var resIdEnabled: Int,
    @SerializedName("name") var name: String,
    @SerializedName("value") var value: String,
    @SerializedName("wsName") var wsName: String
) {
    /**
     * Returns only name, so anything that renders it through toString shows the name instead of
     * every field.
     */
    override fun toString(): String {
        return name
    }
}
