/*
 * Gson maps a version response into an error string and a nested Versions object.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Version(@SerializedName("error") var error: String, @SerializedName("versions") var versions: Versions) : Serializable
