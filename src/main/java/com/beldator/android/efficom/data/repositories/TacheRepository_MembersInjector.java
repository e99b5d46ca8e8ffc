/*
 * Injects an HTTP client, the App and shared preferences into a TacheRepository through Dagger's
 * MembersInjector. The constructor or create stores the three providers. injectMembers asks each
 * for a value in that order and passes it to a static method that assigns the repository's field
 * directly.
 */
package com.beldator.android.efficom.data.repositories;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TacheRepository_MembersInjector implements MembersInjector<TacheRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<App> appProvider;

  private final Provider<UserSharedPrefs> sharedPrefsProvider;

  public TacheRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<App> appProvider, Provider<UserSharedPrefs> sharedPrefsProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appProvider = appProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static MembersInjector<TacheRepository> create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<App> appProvider,
      Provider<UserSharedPrefs> sharedPrefsProvider) {
    return new TacheRepository_MembersInjector(okHttpClientProvider, appProvider, sharedPrefsProvider);
  }

  @Override
  public void injectMembers(TacheRepository instance) {
    // The providers are queried on every call and not cached here, so repeated injection may yield
    // new instances, depending on their scoping.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectApp(instance, appProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  public static void injectOkHttpClient(TacheRepository instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectApp(TacheRepository instance, App app) {
    instance.app = app;
  }

  public static void injectSharedPrefs(TacheRepository instance, UserSharedPrefs sharedPrefs) {
    // The value is stored as given, overwriting any previous one. This method can be called alone
    // to set only this field.
    instance.sharedPrefs = sharedPrefs;
  }
}
