/*
 * Sets the HTTP client, shared preferences and App on a PerformanceRepository through Dagger's
 * MembersInjector. The injector only stores three providers until injectMembers runs. That call
 * pulls one value from each provider and assigns it to the repository's field through the static
 * method of the same name.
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
public final class PerformanceRepository_MembersInjector implements MembersInjector<PerformanceRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserSharedPrefs> sharedPrefsProvider;

  private final Provider<App> appProvider;

  public PerformanceRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> sharedPrefsProvider, Provider<App> appProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<PerformanceRepository> create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserSharedPrefs> sharedPrefsProvider,
      Provider<App> appProvider) {
    return new PerformanceRepository_MembersInjector(okHttpClientProvider, sharedPrefsProvider, appProvider);
  }

  @Override
  public void injectMembers(PerformanceRepository instance) {
    // The order is client, preferences, app. Each provider's get runs on every call, so whether
    // instances are shared is left to the providers.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectOkHttpClient(PerformanceRepository instance, OkHttpClient okHttpClient) {
    // The static setters write the field directly and can be called alone to set one dependency
    // without the providers.
    instance.okHttpClient = okHttpClient;
  }

  public static void injectSharedPrefs(PerformanceRepository instance,
      UserSharedPrefs sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectApp(PerformanceRepository instance, App app) {
    instance.app = app;
  }
}
