/*
 * Supplies an AuthentificationFragment with its EfficomApi, App, UserSharedPrefs and OkHttpClient
 * by field injection. The four providers are fixed at construction. Each injectMembers call reads
 * every provider once and sends the result through a static setter that writes the fragment's
 * field. The static setters can also be called alone to put in one chosen value, such as a
 * particular OkHttpClient, without building the injector.
 */
package com.beldator.android.efficom.ui.auth;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;
import com.beldator.android.efficom.data.network.EfficomApi;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthentificationFragment_MembersInjector implements MembersInjector<AuthentificationFragment> {
  private final Provider<EfficomApi> efficomApiProvider;

  private final Provider<App> appProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  public AuthentificationFragment_MembersInjector(Provider<EfficomApi> efficomApiProvider,
      Provider<App> appProvider, Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<OkHttpClient> httpClientProvider) {
    this.efficomApiProvider = efficomApiProvider;
    this.appProvider = appProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
    this.httpClientProvider = httpClientProvider;
  }

  public static MembersInjector<AuthentificationFragment> create(
      Provider<EfficomApi> efficomApiProvider, Provider<App> appProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<OkHttpClient> httpClientProvider) {
    return new AuthentificationFragment_MembersInjector(efficomApiProvider, appProvider, userSharedPrefsProvider, httpClientProvider);
  }

  @Override
  public void injectMembers(AuthentificationFragment instance) {
    // Running injectMembers again on the same fragment calls each get() again and overwrites all
    // four fields. The provider order here decides which fields are already set if a later get()
    // throws.
    injectEfficomApi(instance, efficomApiProvider.get());
    injectApp(instance, appProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
    injectHttpClient(instance, httpClientProvider.get());
  }

  public static void injectEfficomApi(AuthentificationFragment instance, EfficomApi efficomApi) {
    instance.efficomApi = efficomApi;
  }

  public static void injectApp(AuthentificationFragment instance, App app) {
    instance.app = app;
  }

  public static void injectUserSharedPrefs(AuthentificationFragment instance,
      UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }

  public static void injectHttpClient(AuthentificationFragment instance, OkHttpClient httpClient) {
    instance.httpClient = httpClient;
  }
}
