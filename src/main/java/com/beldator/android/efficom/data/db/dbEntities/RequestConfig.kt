/*
 * Holds a request URL, a proxy URL and an SSL certificate name, read by Gson from snake_case JSON
 * keys; it is not one of the database entities.
 */
package com.beldator.android.efficom.data.db.dbEntities

import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName

data class RequestConfig(

    @SerializedName("url")
    @ColumnInfo(name = "url")
    var url: String?,

    @SerializedName("proxy_url")
    @ColumnInfo(name = "proxy_url")
    var proxyUrl: String?,

    @SerializedName("ssl_certif_name")
    @ColumnInfo(name = "ssl_certif_name")
    var sslCertifName : String?

)
