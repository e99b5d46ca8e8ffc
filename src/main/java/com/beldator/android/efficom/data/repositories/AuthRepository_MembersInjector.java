/*
 * Injects an OkHttpClient, the App and the user's shared preferences into an AuthRepository
 * through Dagger's MembersInjector. The constructor, or the static create, only stores the three
 * providers. Nothing is resolved until injectMembers runs, which fetches one value per provider
 * and writes it straight into the repository's field through the matching static method.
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
public final class AuthRepository_MembersInjector implements MembersInjector<AuthRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<App> appProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  public AuthRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<App> appProvider, Provider<UserSharedPrefs> userSharedPrefsProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.appProvider = appProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
  }

  public static MembersInjector<AuthRepository> create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<App> appProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider) {
    return new AuthRepository_MembersInjector(okHttpClientProvider, appProvider, userSharedPrefsProvider);
  }

  @Override
  public void injectMembers(AuthRepository instance) {
    // A new get is made on every injection, and a provider that throws leaves the fields after it
    // unset.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectApp(instance, appProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
  }

  public static void injectOkHttpClient(AuthRepository instance, OkHttpClient okHttpClient) {
    // Assignment overwrites any value already in the field, so calling injectMembers twice
    // replaces the earlier dependencies.
    instance.okHttpClient = okHttpClient;
  }

  public static void injectApp(AuthRepository instance, App app) {
    instance.app = app;
  }

  public static void injectUserSharedPrefs(AuthRepository instance,
      UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }
}
