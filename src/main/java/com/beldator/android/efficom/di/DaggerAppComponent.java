/*
 * Wires the app's object graph. A builder collects four modules, and the private constructor turns
 * their factory methods into memoized providers. The public inject methods then fill the fields of
 * objects that already exist (view models, repositories, the preferences wrapper, an adapter, a
 * fragment and the image-loading module) by reading those providers. Every provider field is
 * wrapped in DoubleCheck, so the first get() on a component runs the module method and later calls
 * return the stored object. No field holds the HTTP client: getOkHttpClient asks the net module
 * for one on every call.
 */
package com.beldator.android.efficom.di;

import android.content.SharedPreferences;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;
import com.beldator.android.efficom.data.UserSharedPrefs_MembersInjector;
import com.beldator.android.efficom.data.db.AppDatabase;
import com.beldator.android.efficom.data.repositories.AccountRepository;
import com.beldator.android.efficom.data.repositories.AccountRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.AppRepository;
import com.beldator.android.efficom.data.repositories.AppRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.AuthRepository;
import com.beldator.android.efficom.data.repositories.AuthRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.DocumentRepository;
import com.beldator.android.efficom.data.repositories.DocumentRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.DossierRepository;
import com.beldator.android.efficom.data.repositories.DossierRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.MessagesRepository;
import com.beldator.android.efficom.data.repositories.MessagesRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.PerformanceRepository;
import com.beldator.android.efficom.data.repositories.PerformanceRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.SendDocRepository;
import com.beldator.android.efficom.data.repositories.SendDocRepository_MembersInjector;
import com.beldator.android.efficom.data.repositories.TacheRepository;
import com.beldator.android.efficom.data.repositories.TacheRepository_MembersInjector;
import com.beldator.android.efficom.di.modules.AppModule;
import com.beldator.android.efficom.di.modules.AppModule_ProvideAppExecutorsFactory;
import com.beldator.android.efficom.di.modules.AppModule_ProvideAppFactory;
import com.beldator.android.efficom.di.modules.AppModule_ProvideDatabaseFactory;
import com.beldator.android.efficom.di.modules.MyAppGlideModule;
import com.beldator.android.efficom.di.modules.MyAppGlideModule_MembersInjector;
import com.beldator.android.efficom.di.modules.NetModule;
import com.beldator.android.efficom.di.modules.NetModule_ProvideHttpClientFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideAccountRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideAuthRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideDossierRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideMessagesRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvidePerformanceRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideSendDocRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideTachesRepositoryFactory;
import com.beldator.android.efficom.di.modules.RepositoriesModule_ProvideUserSharedPrefsFactory;
import com.beldator.android.efficom.di.modules.SharedPrefsModule;
import com.beldator.android.efficom.di.modules.SharedPrefsModule_ProvideEditSharedPrefsFactory;
import com.beldator.android.efficom.di.modules.SharedPrefsModule_ProvideSharedPrefsFactory;
import com.beldator.android.efficom.ui.SplashScreen;
import com.beldator.android.efficom.ui.account.AccountVm;
import com.beldator.android.efficom.ui.account.AccountVm_MembersInjector;
import com.beldator.android.efficom.ui.accueil.AccueilVM;
import com.beldator.android.efficom.ui.accueil.AccueilVM_MembersInjector;
import com.beldator.android.efficom.ui.auth.AuthVM;
import com.beldator.android.efficom.ui.auth.AuthVM_MembersInjector;
import com.beldator.android.efficom.ui.dossiers.DossierVm;
import com.beldator.android.efficom.ui.dossiers.DossierVm_MembersInjector;
import com.beldator.android.efficom.ui.dossiers.detailTache.TacheDetailVm;
import com.beldator.android.efficom.ui.dossiers.detailTache.TacheDetailVm_MembersInjector;
import com.beldator.android.efficom.ui.dossiers.documents.DocumentsVM;
import com.beldator.android.efficom.ui.dossiers.documents.DocumentsVM_MembersInjector;
import com.beldator.android.efficom.ui.dossiers.documents.SingleDocumentFragment;
import com.beldator.android.efficom.ui.dossiers.documents.SingleDocumentFragment_MembersInjector;
import com.beldator.android.efficom.ui.dossiers.listTache.TacheVM;
import com.beldator.android.efficom.ui.dossiers.listTache.TacheVM_MembersInjector;
import com.beldator.android.efficom.ui.dossiers.messages.MessagesVM;
import com.beldator.android.efficom.ui.dossiers.messages.MessagesVM_MembersInjector;
import com.beldator.android.efficom.ui.performance.PerformanceVM;
import com.beldator.android.efficom.ui.performance.PerformanceVM_MembersInjector;
import com.beldator.android.efficom.ui.scan.ScanDocVM;
import com.beldator.android.efficom.ui.scan.ScanDocVM_MembersInjector;
import com.beldator.android.efficom.ui.scan.creation.GridAdapter;
import com.beldator.android.efficom.ui.scan.creation.GridAdapter_MembersInjector;
import com.beldator.android.efficom.utils.AppExecutors;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Caches live in this object's provider fields, so memoized values are per component instance: two
 * components built separately each run every module method once on their own.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept as a field, unlike the other modules, because getOkHttpClient needs it after
   * construction. The other modules are only captured inside the factories made in initialize.
   */
  private final NetModule netModule;

  /**
   * Memoized App. Besides direct use in injectors and getOkHttpClient, it is handed to the
   * shared-preferences factory as a provider rather than as a value.
   */
  private Provider<App> provideAppProvider;

  /**
   * Single UserSharedPrefs wrapper for this component. It is read by most injectors and by every
   * getOkHttpClient call.
   */
  private Provider<UserSharedPrefs> provideUserSharedPrefsProvider;

  /**
   * Read by the AuthVM, ScanDocVM, AccountVm and DocumentRepository injectors, which therefore
   * share one AppDatabase per component.
   */
  private Provider<AppDatabase> provideDatabaseProvider;

  private Provider<AuthRepository> provideAuthRepositoryProvider;

  private Provider<PerformanceRepository> providePerformanceRepositoryProvider;

  private Provider<SendDocRepository> provideSendDocRepositoryProvider;

  /**
   * Raw platform preferences built from the App provider. They feed the editor provider below and
   * the UserSharedPrefs injection.
   */
  private Provider<SharedPreferences> provideSharedPrefsProvider;

  /**
   * Editor derived from the cached SharedPreferences. Because it is memoized, every
   * UserSharedPrefs passed to inject on this component gets the same Editor object.
   */
  private Provider<SharedPreferences.Editor> provideEditSharedPrefsProvider;

  private Provider<AccountRepository> provideAccountRepositoryProvider;

  private Provider<TacheRepository> provideTachesRepositoryProvider;

  private Provider<DossierRepository> provideDossierRepositoryProvider;

  /**
   * Only the DocumentRepository injector reads this provider.
   */
  private Provider<AppExecutors> provideAppExecutorsProvider;

  private Provider<MessagesRepository> provideMessagesRepositoryProvider;

  /**
   * Private, so components come only from Builder.build, which has already filled in defaults for
   * every module except appModule. netModule is stored before initialize runs, but initialize
   * never calls getOkHttpClient, so the order only matters for later calls.
   */
  private DaggerAppComponent(
          AppModule appModuleParam,
          NetModule netModuleParam,
          RepositoriesModule repositoriesModuleParam,
          SharedPrefsModule sharedPrefsModuleParam) {
    this.netModule = netModuleParam;
    initialize(appModuleParam, netModuleParam, repositoriesModuleParam, sharedPrefsModuleParam);
  }

  /**
   * Entry point for creating a component. appModule must be set on the returned builder before
   * build, or build throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gets the App and UserSharedPrefs singletons, then calls the net module's provideHttpClient
   * with them. Nothing here caches the result, so each injector call runs the module method again.
   * For example, injectAppRepository calls this twice and so runs it twice.
   */
  @SuppressWarnings("unchecked")
  private OkHttpClient getOkHttpClient() {
    return NetModule_ProvideHttpClientFactory.provideHttpClient(netModule, provideAppProvider.get(), provideUserSharedPrefsProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final NetModule netModuleParam,
                          final RepositoriesModule repositoriesModuleParam,
                          final SharedPrefsModule sharedPrefsModuleParam) {
    // DoubleCheck.provider memoizes the wrapped factory: the first get() calls the module method
    // under a lock and stores the result, and later calls return the stored object. For example,
    // injecting an AuthVM and then an AccountVm runs the database module method once, and both
    // receive that object.
    this.provideAppProvider = DoubleCheck.provider(AppModule_ProvideAppFactory.create(appModuleParam));
    this.provideUserSharedPrefsProvider = DoubleCheck.provider(RepositoriesModule_ProvideUserSharedPrefsFactory.create(repositoriesModuleParam));
    this.provideDatabaseProvider = DoubleCheck.provider(AppModule_ProvideDatabaseFactory.create(appModuleParam));
    // These repository factories take only the module, no other graph dependency. The objects they
    // return are not passed through this class's inject methods for repositories.
    this.provideAuthRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideAuthRepositoryFactory.create(repositoriesModuleParam));
    this.providePerformanceRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvidePerformanceRepositoryFactory.create(repositoriesModuleParam));
    this.provideSendDocRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideSendDocRepositoryFactory.create(repositoriesModuleParam));
    // Must come after provideAppProvider is assigned. Otherwise the factory would capture a null
    // provider and fail when preferences are first requested.
    this.provideSharedPrefsProvider = DoubleCheck.provider(SharedPrefsModule_ProvideSharedPrefsFactory.create(sharedPrefsModuleParam, provideAppProvider));
    // Must come after provideSharedPrefsProvider is assigned, for the same reason: the editor
    // factory captures that field's current value.
    this.provideEditSharedPrefsProvider = DoubleCheck.provider(SharedPrefsModule_ProvideEditSharedPrefsFactory.create(sharedPrefsModuleParam, provideSharedPrefsProvider));
    this.provideAccountRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideAccountRepositoryFactory.create(repositoriesModuleParam));
    this.provideTachesRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideTachesRepositoryFactory.create(repositoriesModuleParam));
    this.provideDossierRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideDossierRepositoryFactory.create(repositoriesModuleParam));
    this.provideAppExecutorsProvider = DoubleCheck.provider(AppModule_ProvideAppExecutorsFactory.create(appModuleParam));
    this.provideMessagesRepositoryProvider = DoubleCheck.provider(RepositoriesModule_ProvideMessagesRepositoryFactory.create(repositoriesModuleParam));
  }

    /**
     * Writes nothing to the splash screen and reads no provider.
     */
    @Override
    public void inject(SplashScreen splashScreen) {

    }

    /**
     * Each public inject method delegates to a private helper that sets fields on the object
     * passed in. Calling inject again on the same object sets them again: with the same cached
     * singletons, but with a fresh result from the net module for any HTTP client member.
     */
    @Override
  public void inject(AuthRepository authRepository) {
    injectAuthRepository(authRepository);
  }

  @Override
  public void inject(AuthVM authVM) {
    injectAuthVM(authVM);
  }

  @Override
  public void inject(PerformanceRepository performanceRepository) {
    injectPerformanceRepository(performanceRepository);
  }

  @Override
  public void inject(PerformanceVM performanceVM) {
    injectPerformanceVM(performanceVM);
  }

  @Override
  public void inject(AccueilVM accueilVM) {
    injectAccueilVM(accueilVM);
  }

  @Override
  public void inject(ScanDocVM scanDocVM) {
    injectScanDocVM(scanDocVM);
  }

  @Override
  public void inject(SendDocRepository sendDocRepository) {
    injectSendDocRepository(sendDocRepository);
  }

  /**
   * Connects the preferences wrapper to the platform SharedPreferences and its Editor, which both
   * come from the App-backed providers.
   */
  @Override
  public void inject(UserSharedPrefs userSharedPrefs) {
    injectUserSharedPrefs(userSharedPrefs);
  }

  @Override
  public void inject(AccountVm accountVm) {
    injectAccountVm(accountVm);
  }

  @Override
  public void inject(TacheVM tacheVM) {
    injectTacheVM(tacheVM);
  }

  @Override
  public void inject(TacheDetailVm tacheDetailVm) {
    injectTacheDetailVm(tacheDetailVm);
  }

  @Override
  public void inject(AccountRepository accountRepository) {
    injectAccountRepository(accountRepository);
  }

  @Override
  public void inject(AppRepository appRepository) {
    injectAppRepository(appRepository);
  }

  @Override
  public void inject(TacheRepository tacheRepository) {
    injectTacheRepository(tacheRepository);
  }

  @Override
  public void inject(DossierRepository dossierRepository) {
    injectDossierRepository(dossierRepository);
  }

  @Override
  public void inject(DossierVm dossierVm) {
    injectDossierVm(dossierVm);
  }

  @Override
  public void inject(DocumentRepository documentRepository) {
    injectDocumentRepository(documentRepository);
  }

  @Override
  public void inject(DocumentsVM documentsVM) {
    injectDocumentsVM(documentsVM);
  }

  @Override
  public void inject(MessagesVM messagesVM) {
    injectMessagesVM(messagesVM);
  }

  @Override
  public void inject(MessagesRepository messagesRepository) {
    injectMessagesRepository(messagesRepository);
  }

  @Override
  public void inject(GridAdapter gridAdapter) {
    injectGridAdapter(gridAdapter);
  }

  @Override
  public void inject(SingleDocumentFragment singleDocumentFragment) {
    injectSingleDocumentFragment(singleDocumentFragment);
  }

  @Override
  public void inject(MyAppGlideModule myAppGlideModule) {
    injectMyAppGlideModule(myAppGlideModule);
  }

  /**
   * The client is built first, which already resolves App and UserSharedPrefs through their
   * providers. The two get() calls that follow only read the cached objects.
   */
  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private AuthRepository injectAuthRepository(AuthRepository instance) {
    AuthRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    AuthRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    AuthRepository_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    return instance;
  }

  /**
   * The repository comes from provideAuthRepositoryProvider, so it is the component-wide instance,
   * not whatever object a caller passed to inject(AuthRepository).
   */
  @CanIgnoreReturnValue
  private AuthVM injectAuthVM(AuthVM instance) {
    AuthVM_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    AuthVM_MembersInjector.injectAuthRepository(instance, provideAuthRepositoryProvider.get());
    AuthVM_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    return instance;
  }

  /**
   * The member the injector names SharedPrefs receives the UserSharedPrefs wrapper, not the raw
   * platform SharedPreferences.
   */
  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private PerformanceRepository injectPerformanceRepository(PerformanceRepository instance) {
    PerformanceRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    PerformanceRepository_MembersInjector.injectSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    PerformanceRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  /**
   * Only dependency is the memoized PerformanceRepository, shared with any other consumer of that
   * provider on this component.
   */
  @CanIgnoreReturnValue
  private PerformanceVM injectPerformanceVM(PerformanceVM instance) {
    PerformanceVM_MembersInjector.injectPerformanceRepository(instance, providePerformanceRepositoryProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private AccueilVM injectAccueilVM(AccueilVM instance) {
    AccueilVM_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  /**
   * Needs three singletons. If no earlier injection has touched the database provider, this is
   * where its module method first runs.
   */
  @CanIgnoreReturnValue
  private ScanDocVM injectScanDocVM(ScanDocVM instance) {
    ScanDocVM_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    ScanDocVM_MembersInjector.injectSendDocRepository(instance, provideSendDocRepositoryProvider.get());
    ScanDocVM_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private SendDocRepository injectSendDocRepository(SendDocRepository instance) {
    SendDocRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    SendDocRepository_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    SendDocRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  /**
   * Preferences are resolved before the editor. The editor's own get() would resolve them anyway
   * through its captured provider, so both fields end up tied to the same SharedPreferences
   * object.
   */
  @CanIgnoreReturnValue
  private UserSharedPrefs injectUserSharedPrefs(UserSharedPrefs instance) {
    UserSharedPrefs_MembersInjector.injectSharedPrefs(instance, provideSharedPrefsProvider.get());
    UserSharedPrefs_MembersInjector.injectSharedEditor(instance, provideEditSharedPrefsProvider.get());
    return instance;
  }

  /**
   * The view model with the most dependencies: App, account repository, preferences wrapper and
   * database, each a memoized object from this component.
   */
  @CanIgnoreReturnValue
  private AccountVm injectAccountVm(AccountVm instance) {
    AccountVm_MembersInjector.injectApp(instance, provideAppProvider.get());
    AccountVm_MembersInjector.injectMAccountRepository(instance, provideAccountRepositoryProvider.get());
    AccountVm_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    AccountVm_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    return instance;
  }

  /**
   * Reads the same provider as injectTacheDetailVm, so list and detail view models built from one
   * component hold the same TacheRepository. Any state kept there is visible to both.
   */
  @CanIgnoreReturnValue
  private TacheVM injectTacheVM(TacheVM instance) {
    TacheVM_MembersInjector.injectTacheRepository(instance, provideTachesRepositoryProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private TacheDetailVm injectTacheDetailVm(TacheDetailVm instance) {
    TacheDetailVm_MembersInjector.injectTacheRepository(instance, provideTachesRepositoryProvider.get());
    return instance;
  }

  /**
   * Takes no HTTP client, unlike the other repository injectors shown here; only the preferences
   * wrapper and App are set.
   */
  @CanIgnoreReturnValue
  private AccountRepository injectAccountRepository(AccountRepository instance) {
    AccountRepository_MembersInjector.injectSharedPref(instance, provideUserSharedPrefsProvider.get());
    AccountRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  /**
   * Fills two client members through two separate getOkHttpClient calls. Whether they end up as
   * the same object depends entirely on what the net module method returns.
   */
  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private AppRepository injectAppRepository(AppRepository instance) {
    AppRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    AppRepository_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    AppRepository_MembersInjector.injectHttpClient(instance, getOkHttpClient());
    AppRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private TacheRepository injectTacheRepository(TacheRepository instance) {
    TacheRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    TacheRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    TacheRepository_MembersInjector.injectSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private DossierRepository injectDossierRepository(DossierRepository instance) {
    DossierRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    DossierRepository_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    DossierRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private DossierVm injectDossierVm(DossierVm instance) {
    DossierVm_MembersInjector.injectDossierRepository(instance, provideDossierRepositoryProvider.get());
    return instance;
  }

  /**
   * The widest repository injection: client, App, preferences wrapper, executors and database. It
   * is the only reader of provideAppExecutorsProvider.
   */
  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private DocumentRepository injectDocumentRepository(DocumentRepository instance) {
    DocumentRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    DocumentRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    DocumentRepository_MembersInjector.injectSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    DocumentRepository_MembersInjector.injectMAppExecutors(instance, provideAppExecutorsProvider.get());
    DocumentRepository_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    return instance;
  }

  /**
   * Both repositories are component-wide singletons from the module providers, shared with
   * ScanDocVM and DossierVm respectively.
   */
  @CanIgnoreReturnValue
  private DocumentsVM injectDocumentsVM(DocumentsVM instance) {
    DocumentsVM_MembersInjector.injectSendDocRepository(instance, provideSendDocRepositoryProvider.get());
    DocumentsVM_MembersInjector.injectDossierRepository(instance, provideDossierRepositoryProvider.get());
    return instance;
  }

  /**
   * Receives the memoized MessagesRepository and App. Only injectMessagesVM reads
   * provideMessagesRepositoryProvider.
   */
  @CanIgnoreReturnValue
  private MessagesVM injectMessagesVM(MessagesVM instance) {
    MessagesVM_MembersInjector.injectMessagesRepository(instance, provideMessagesRepositoryProvider.get());
    MessagesVM_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  @SuppressWarnings("deprecation")
  private MessagesRepository injectMessagesRepository(MessagesRepository instance) {
    MessagesRepository_MembersInjector.injectOkHttpClient(instance, getOkHttpClient());
    MessagesRepository_MembersInjector.injectSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    MessagesRepository_MembersInjector.injectApp(instance, provideAppProvider.get());
    return instance;
  }

  /**
   * Adapter, fragment and image-loading module each receive only the preferences wrapper, all the
   * same object for one component.
   */
  @CanIgnoreReturnValue
  private GridAdapter injectGridAdapter(GridAdapter instance) {
    GridAdapter_MembersInjector.injectAppSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private SingleDocumentFragment injectSingleDocumentFragment(SingleDocumentFragment instance) {
    SingleDocumentFragment_MembersInjector.injectAppSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private MyAppGlideModule injectMyAppGlideModule(MyAppGlideModule instance) {
    MyAppGlideModule_MembersInjector.injectUserSharedPrefs(instance, provideUserSharedPrefsProvider.get());
    return instance;
  }

  /**
   * Holds modules until build. Setters may be called in any order and more than once; the last
   * value passed wins.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private RepositoriesModule repositoriesModule;

    private SharedPrefsModule sharedPrefsModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on null, so a null module is never stored. To get a
     * default module, leave the setter uncalled.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder repositoriesModule(RepositoriesModule repositoriesModule) {
      this.repositoriesModule = Preconditions.checkNotNull(repositoriesModule);
      return this;
    }

    public Builder sharedPrefsModule(SharedPrefsModule sharedPrefsModule) {
      this.sharedPrefsModule = Preconditions.checkNotNull(sharedPrefsModule);
      return this;
    }

    /**
     * appModule is mandatory: checkBuilderRequirement throws IllegalStateException if it was never
     * set. The other three modules fall back to no-argument instances. Calling build twice gives
     * two components that share the module objects but have separate provider caches, so each runs
     * the database module method on its own first get().
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      // The default is stored in the builder, so a second build reuses this NetModule rather than
      // creating another. The same holds for the two defaults below.
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (repositoriesModule == null) {
        this.repositoriesModule = new RepositoriesModule();
      }
      if (sharedPrefsModule == null) {
        this.sharedPrefsModule = new SharedPrefsModule();
      }
      return new DaggerAppComponent(appModule, netModule, repositoriesModule, sharedPrefsModule);
    }
  }
}
