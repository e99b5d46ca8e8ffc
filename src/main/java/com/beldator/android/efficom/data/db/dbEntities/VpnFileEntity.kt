package com.beldator.android.efficom.data.db.dbEntities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The vpnFile property maps to column vpn_file, which VpnDAO.getVpnByLink selects.
 */
@Entity(tableName = "vpnFile")
data class VpnFileEntity @JvmOverloads constructor(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null,

    @SerializedName("vpnFile")
    @ColumnInfo(name = "vpn_file")
    var vpnFile: String = "",

    @SerializedName("vpnLink")
    @ColumnInfo(name = "vpnLink")
    var vpnLink: String = ""

) : Serializable
