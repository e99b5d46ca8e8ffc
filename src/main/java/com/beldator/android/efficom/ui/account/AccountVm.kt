/*
 * Holds the account screen's data. On construction it gets its dependencies from the app component
 * and asks AccountRepository for the current user as LiveData. It passes logout to the repository
 * and reads the stored user URL from shared preferences.
 */
package com.beldator.android.efficom.ui.account

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.repositories.AccountRepository
import javax.inject.Inject

class AccountVm : ViewModel() {
    @Inject lateinit var app: App
    @Inject lateinit var mDatabase: AppDatabase
    @Inject lateinit var mAccountRepository: AccountRepository
    @Inject lateinit var userSharedPrefs: UserSharedPrefs

    var user: LiveData<User>? = null
        private set

    init {
        // Injection must come first, since the next step reads mAccountRepository.
        App.appComponent.inject(this)

        if (user == null) {
            user = mAccountRepository.getCurrentUser()
        }
    }

    fun logout(context: Context) {
        mAccountRepository.logout(context)
    }

    fun getUserLink(): String {
        return userSharedPrefs.getUrl()
    }

    companion object {
        /**
         * ViewModelProviders keeps one instance per fragment, so init and the user lookup run once
         * and the result survives configuration changes.
         */
        fun create(holder: Fragment): AccountVm {
            return ViewModelProviders.of(holder).get(AccountVm::class.java)
        }
    }
}
