/*
 * Supplies a DossierRepository with its HTTP client, user shared preferences and App through
 * Dagger's MembersInjector. The constructor and create keep the three providers. injectMembers
 * pulls one value from each and assigns it straight into the repository field through the matching
 * static method, in client, preferences, app order.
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
public final class DossierRepository_MembersInjector implements MembersInjector<DossierRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  private final Provider<App> appProvider;

  public DossierRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider, Provider<App> appProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<DossierRepository> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider, Provider<App> appProvider) {
    return new DossierRepository_MembersInjector(okHttpClientProvider, userSharedPrefsProvider, appProvider);
  }

  @Override
  public void injectMembers(DossierRepository instance) {
    // Values come from the providers on every call rather than once at construction, so the
    // providers' scoping decides whether instances are shared.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectOkHttpClient(DossierRepository instance, OkHttpClient okHttpClient) {
    // The field is written directly, which requires it to be accessible from this package. The
    // static form lets a single field be set without the other providers.
    instance.okHttpClient = okHttpClient;
  }

  public static void injectUserSharedPrefs(DossierRepository instance,
      UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }

  public static void injectApp(DossierRepository instance, App app) {
    instance.app = app;
  }
}
