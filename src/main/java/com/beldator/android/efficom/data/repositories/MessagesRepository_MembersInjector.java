/*
 * Hands a MessagesRepository its HTTP client, shared preferences and App through Dagger's
 * MembersInjector. The three providers are captured at construction or by create. Each
 * injectMembers call resolves them in that order and writes the results into the repository's
 * fields with the static setters below.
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
public final class MessagesRepository_MembersInjector implements MembersInjector<MessagesRepository> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<UserSharedPrefs> sharedPrefsProvider;

  private final Provider<App> appProvider;

  public MessagesRepository_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<UserSharedPrefs> sharedPrefsProvider, Provider<App> appProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<MessagesRepository> create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<UserSharedPrefs> sharedPrefsProvider,
      Provider<App> appProvider) {
    return new MessagesRepository_MembersInjector(okHttpClientProvider, sharedPrefsProvider, appProvider);
  }

  @Override
  public void injectMembers(MessagesRepository instance) {
    // A provider that throws stops the sequence, leaving the later fields as they were.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectOkHttpClient(MessagesRepository instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectSharedPrefs(MessagesRepository instance, UserSharedPrefs sharedPrefs) {
    // Assignment replaces any earlier value, so a second injection overwrites the first. A null
    // passed here is stored unchanged.
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectApp(MessagesRepository instance, App app) {
    instance.app = app;
  }
}
