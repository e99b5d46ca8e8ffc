/*
 * Gives a DocumentRepository its five dependencies through Dagger's MembersInjector: an HTTP
 * client, the App, user shared preferences, the app executors and the Room database. Each
 * dependency has its own provider, stored at construction. injectMembers resolves them in that
 * order and writes each into the repository's field through a static setter, so the repository
 * itself does no lookup. The static setters also serve callers that set one dependency alone.
 */
package com.beldator.android.efficom.data.repositories;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;
import com.beldator.android.efficom.data.db.AppDatabase;
import com.beldator.android.efficom.utils.AppExecutors;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DocumentRepository_MembersInjector implements MembersInjector<DocumentRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<App> appProvider;

  private final Provider<UserSharedPrefs> sharedPrefsProvider;

  // The executors and database providers feed mAppExecutors and mDatabase, the two fields this
  // repository has beyond the HTTP, app and preference ones.
  private final Provider<AppExecutors> mAppExecutorsProvider;

  private final Provider<AppDatabase> mDatabaseProvider;

  public DocumentRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<App> appProvider, Provider<UserSharedPrefs> sharedPrefsProvider,
      Provider<AppExecutors> mAppExecutorsProvider, Provider<AppDatabase> mDatabaseProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appProvider = appProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.mAppExecutorsProvider = mAppExecutorsProvider;
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<DocumentRepository> create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<App> appProvider,
      Provider<UserSharedPrefs> sharedPrefsProvider,
      Provider<AppExecutors> mAppExecutorsProvider, Provider<AppDatabase> mDatabaseProvider) {
    return new DocumentRepository_MembersInjector(okHttpClientProvider, appProvider, sharedPrefsProvider, mAppExecutorsProvider, mDatabaseProvider);
  }

  @Override
  public void injectMembers(DocumentRepository instance) {
    // Every provider is read once per call, in the listed order. If one throws, the fields after
    // it keep their earlier values.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectApp(instance, appProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectMAppExecutors(instance, mAppExecutorsProvider.get());
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectOkHttpClient(DocumentRepository instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectApp(DocumentRepository instance, App app) {
    instance.app = app;
  }

  public static void injectSharedPrefs(DocumentRepository instance, UserSharedPrefs sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectMAppExecutors(DocumentRepository instance, AppExecutors mAppExecutors) {
    instance.mAppExecutors = mAppExecutors;
  }

  public static void injectMDatabase(DocumentRepository instance, AppDatabase mDatabase) {
    // This is a plain field assignment: a null from the provider is stored as is, with no check
    // here.
    instance.mDatabase = mDatabase;
  }
}
