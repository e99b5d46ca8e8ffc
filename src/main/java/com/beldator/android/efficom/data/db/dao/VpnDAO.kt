/*
 * Writes, reads and clears VPN configuration rows; insertAllVpns replaces rows whose id already
 * exists, and getVpnByLink returns only the stored vpn_file text for a link.
 */
package com.beldator.android.efficom.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.beldator.android.efficom.data.db.dbEntities.VpnFileEntity

@Dao
interface VpnDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllVpns(vpns: List<VpnFileEntity>)

    @Query("select vpn_file from vpnFile where vpnLink=:link")
    fun getVpnByLink(link: String): String


    @Query("delete from vpnFile")
     fun deleteAllConfig()
}
