/*
 * Provides the app's default SharedPreferences and one editor over it, both scoped to the
 * component.
 */
package com.beldator.android.efficom.di.modules

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.beldator.android.efficom.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SharedPrefsModule {
    @Provides
    @Singleton
    fun provideSharedPrefs(app: App): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(app)
    }

    /**
     * Because the editor is a singleton, all consumers share its pending edits, and one commit or
     * apply writes them all.
     */
    @Provides
    @Singleton
    fun provideEditSharedPrefs(sharedPrefs: SharedPreferences): SharedPreferences.Editor {
        return sharedPrefs.edit()
    }
}
