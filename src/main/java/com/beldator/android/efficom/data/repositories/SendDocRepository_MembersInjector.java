/*
 * Gives a SendDocRepository its HTTP client, user shared preferences and App through Dagger's
 * MembersInjector. The three providers are stored when the injector is built. injectMembers
 * fetches from each in turn and writes the value into the matching field, so the repository needs
 * no lookup of its own.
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
public final class SendDocRepository_MembersInjector implements MembersInjector<SendDocRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  private final Provider<App> appProvider;

  public SendDocRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider, Provider<App> appProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<SendDocRepository> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider, Provider<App> appProvider) {
    return new SendDocRepository_MembersInjector(okHttpClientProvider, userSharedPrefsProvider, appProvider);
  }

  @Override
  public void injectMembers(SendDocRepository instance) {
    // If any provider throws, injection stops there and the remaining fields stay as they were.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectOkHttpClient(SendDocRepository instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectUserSharedPrefs(SendDocRepository instance,
      UserSharedPrefs userSharedPrefs) {
    // This is a direct write that overwrites whatever the field held. Calling it alone sets just
    // this dependency.
    instance.userSharedPrefs = userSharedPrefs;
  }

  public static void injectApp(SendDocRepository instance, App app) {
    instance.app = app;
  }
}
