/*
 * Builds the app-wide Dagger graph from four modules and offers members-injection entry points for
 * classes that Android or Glide create themselves, so they cannot get constructor injection. Each
 * target calls the matching inject method with itself, and Dagger fills its @Inject fields from
 * the graph. Bindings marked @Singleton live once per component instance. The app should therefore
 * build one component through Factory.create and reuse it, since a second component would hold its
 * own repositories, preferences and database handle.
 */
package com.beldator.android.efficom.di

import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.repositories.AccountRepository
import com.beldator.android.efficom.data.repositories.AppRepository
import com.beldator.android.efficom.data.repositories.AuthRepository
import com.beldator.android.efficom.data.repositories.DocumentRepository
import com.beldator.android.efficom.data.repositories.DossierRepository
import com.beldator.android.efficom.data.repositories.MessagesRepository
import com.beldator.android.efficom.data.repositories.PerformanceRepository
import com.beldator.android.efficom.data.repositories.SendDocRepository
import com.beldator.android.efficom.data.repositories.TacheRepository
import com.beldator.android.efficom.di.modules.AppModule
import com.beldator.android.efficom.di.modules.MyAppGlideModule
import com.beldator.android.efficom.di.modules.NetModule
import com.beldator.android.efficom.di.modules.RepositoriesModule
import com.beldator.android.efficom.di.modules.SharedPrefsModule
import com.beldator.android.efficom.ui.SplashScreen
import com.beldator.android.efficom.ui.account.AccountVm
import com.beldator.android.efficom.ui.accueil.AccueilVM
import com.beldator.android.efficom.ui.auth.AuthVM
import com.beldator.android.efficom.ui.dossiers.DossierVm
import com.beldator.android.efficom.ui.dossiers.detailTache.TacheDetailVm
import com.beldator.android.efficom.ui.dossiers.documents.DocumentsVM
import com.beldator.android.efficom.ui.dossiers.documents.SingleDocumentFragment
import com.beldator.android.efficom.ui.dossiers.listTache.TacheVM
import com.beldator.android.efficom.ui.dossiers.messages.MessagesVM
import com.beldator.android.efficom.ui.performance.PerformanceVM
import com.beldator.android.efficom.ui.scan.ScanDocVM
import com.beldator.android.efficom.ui.scan.creation.GridAdapter
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, NetModule::class, RepositoriesModule::class,SharedPrefsModule::class])
interface AppComponent {

    fun inject(userSharedPrefs: UserSharedPrefs)
    fun inject(authRepo: AuthRepository)
    fun inject(myAppGlideModule: MyAppGlideModule)
    fun inject(splashScreen: SplashScreen)
    fun inject(sendDocRepository: SendDocRepository)
    fun inject(accountRepository: AccountRepository)
    fun inject(tacheRepository: TacheRepository)
    fun inject(dossierRepository: DossierRepository)
    fun inject(documentRepository: DocumentRepository)
    fun inject(performanceRepository: PerformanceRepository)
    fun inject(messagesRepository: MessagesRepository)
    fun inject(appRepository: AppRepository)

    fun inject(authViewModel: AuthVM)
    fun inject(accountVM: AccountVm)
    fun inject(accueilVm: AccueilVM)
    fun inject(dossierVm: DossierVm)

    fun inject(tacheDetailVM: TacheDetailVm)
    fun inject(documentsVM: DocumentsVM)
    fun inject(singleDocumentFragment: SingleDocumentFragment)
    fun inject(tacheVM: TacheVM)
    fun inject(messagesVM: MessagesVM)
    fun inject(performanceVM: PerformanceVM)
    fun inject(scanDocVM: ScanDocVM)
    fun inject(gridAdapter: GridAdapter)


    /**
     * Named companion, so callers write AppComponent.create(app); the App passed in goes to
     * AppModule, which supplies App to SharedPrefsModule's preferences.
     */
    companion object Factory {
        fun create(app:App): AppComponent = DaggerAppComponent.builder()
            .appModule(AppModule(app))
            .netModule(NetModule())
            .repositoriesModule(RepositoriesModule())
            .sharedPrefsModule(SharedPrefsModule())
            .build()
    }
}
