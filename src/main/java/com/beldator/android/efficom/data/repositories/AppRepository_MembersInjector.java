/*
 * Populates the four injected fields of an AppRepository through Dagger's MembersInjector. The
 * injector holds one provider per field. injectMembers reads each provider once and hands the
 * value to the matching static method, which writes the field directly, so the fields must be
 * visible within this package. The static methods also let a caller set a single field by hand.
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
public final class AppRepository_MembersInjector implements MembersInjector<AppRepository> {
  // Two separate OkHttpClient providers are kept, one for okHttpClient and one for httpClient.
  // Whether both fields get the same client depends on what each provider returns.
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<App> appProvider;

  public AppRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<App> appProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
    this.httpClientProvider = httpClientProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<AppRepository> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<App> appProvider) {
    return new AppRepository_MembersInjector(okHttpClientProvider, userSharedPrefsProvider, httpClientProvider, appProvider);
  }

  @Override
  public void injectMembers(AppRepository instance) {
    // Fields are set in this fixed order, and a provider that throws leaves the later fields
    // unset.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
    injectHttpClient(instance, httpClientProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectOkHttpClient(AppRepository instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectUserSharedPrefs(AppRepository instance,
      UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }

  public static void injectHttpClient(AppRepository instance, OkHttpClient httpClient) {
    instance.httpClient = httpClient;
  }

  public static void injectApp(AppRepository instance, App app) {
    instance.app = app;
  }
}
