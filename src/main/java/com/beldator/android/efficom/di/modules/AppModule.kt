/*
 * Supplies the App, one shared AppExecutors and the AppDatabase from AppDatabase.getDatabase as
 * component singletons; the database gets the application context so it holds no short-lived
 * context.
 */
package com.beldator.android.efficom.di.modules

import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.utils.AppExecutors
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(val app: App) {

    @Provides
    @Singleton
    fun provideApp(): App = app


    @Provides
    @Singleton
    fun provideAppExecutors(): AppExecutors = AppExecutors()

    @Provides
    @Singleton
    fun provideDatabase(): AppDatabase {
        return AppDatabase.getDatabase(
            app.applicationContext
        )

    }

}
