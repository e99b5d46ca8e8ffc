/*
 * Holds one label and value text pair mapped from JSON keys of the same names.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

class Information (@SerializedName("label") var label: String, @SerializedName("value") var value: String)
