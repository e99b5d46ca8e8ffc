/*
 * Preference strings read by Gson. Since every parameter has a default, an absent key stays empty,
 * while an explicit JSON null gives null.
 */
package com.beldator.android.efficom.data.entities

import com.google.gson.annotations.SerializedName

data class RNPreference(
    @field:SerializedName("country") var country:String? = "",
    @field:SerializedName("irn") var irn:String? = "",
    @field:SerializedName("language") var language:String? = "",
    @field:SerializedName("reqid") var reqid:String? ="",
    @field:SerializedName("sia") var sia:String? = "",
    @field:SerializedName("uid") var uid:String? = "",
    @field:SerializedName("userid") var userid:String? = "",
)
