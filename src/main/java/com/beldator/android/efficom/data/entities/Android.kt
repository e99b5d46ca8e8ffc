/*
 * Holds a version and URL, set by the constructor and mapped by Gson to the "version" and "url"
 * keys.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Android(
    version: String,
    url: String
): Serializable {

    @SerializedName("version")
    var version: String = version

    @SerializedName("url")
    var url: String = url

}
