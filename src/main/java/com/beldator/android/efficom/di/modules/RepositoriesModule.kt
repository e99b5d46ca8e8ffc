/*
 * Binds each repository and UserSharedPrefs as a component singleton made with its no-argument
 * constructor, so all injection points share one instance per type. Because these objects are
 * built with plain constructors, Dagger does not fill their own @Inject fields here;
 * AppComponent's inject overloads for these types do that.
 */
package com.beldator.android.efficom.di.modules

import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.repositories.AccountRepository
import com.beldator.android.efficom.data.repositories.AuthRepository
import com.beldator.android.efficom.data.repositories.DocumentRepository
import com.beldator.android.efficom.data.repositories.DossierRepository
import com.beldator.android.efficom.data.repositories.MessagesRepository
import com.beldator.android.efficom.data.repositories.PerformanceRepository
import com.beldator.android.efficom.data.repositories.SendDocRepository
import com.beldator.android.efficom.data.repositories.TacheRepository
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RepositoriesModule {
    @Provides @Singleton
    fun provideAuthRepository(): AuthRepository = AuthRepository()

    @Provides @Singleton
    fun provideSendDocRepository(): SendDocRepository = SendDocRepository()
    /**
     * UserSharedPrefs is bound here rather than in SharedPrefsModule, which only supplies the
     * platform SharedPreferences and its editor.
     */
    @Provides @Singleton
    fun provideUserSharedPrefs(): UserSharedPrefs = UserSharedPrefs()

    @Provides @Singleton
    fun provideAccountRepository(): AccountRepository=AccountRepository()

    @Provides @Singleton
    fun provideTachesRepository(): TacheRepository =TacheRepository()

    @Provides @Singleton
    fun provideDossierRepository(): DossierRepository =DossierRepository()
    @Provides @Singleton
    fun provideDocumentRepository(): DocumentRepository =DocumentRepository()
    @Provides @Singleton
    fun providePerformanceRepository(): PerformanceRepository =PerformanceRepository()
    @Provides @Singleton
    fun provideMessagesRepository(): MessagesRepository =MessagesRepository()
 }
