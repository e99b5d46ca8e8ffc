/*
 * Reads the signed-in user kept by UserSharedPrefs and signs that user out. The init block injects
 * the App and the prefs from App.appComponent, so that component must exist before construction.
 * getCurrentUser returns a LiveData that already holds the stored user. logout clears the stored
 * user while keeping two settings.
 */
package com.beldator.android.efficom.data.repositories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.User
import javax.inject.Inject

class AccountRepository {
    @Inject lateinit var app : App
    @Inject lateinit var sharedPref: UserSharedPrefs

    init {
        App.appComponent.inject(this)
    }

    fun getCurrentUser(): LiveData<User> = run {
        MutableLiveData<User>().apply {
            value = sharedPref.fromShared()
        }
    }

    fun logout(context: Context) {
        // Both flags are read before clearShared and written back after it, so they keep their
        // values across logout. A flag that was never stored is written back as true.
        val prefs = context.getSharedPreferences("efficom_saved", Context.MODE_PRIVATE)!!
        val execAuth =  prefs.getBoolean("Execute_Auth",true)
        val updtDB =  prefs.getBoolean("Update_Db_evol",true)
        sharedPref.clearShared()

        prefs.edit()?.putBoolean("Execute_Auth",execAuth)?.apply()
        prefs.edit()?.putBoolean("Update_Db_evol",updtDB)?.apply()

    }
}
