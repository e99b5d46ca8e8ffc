/*
 * Fills the sharedPref and app fields of an AccountRepository through Dagger's MembersInjector.
 * create wraps two providers, and injectMembers asks each provider for a value and assigns it
 * directly to the field, shared preferences first, then the app. The static inject methods set one
 * field alone, so a caller can supply a single dependency without the providers.
 */
package com.beldator.android.efficom.data.repositories;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AccountRepository_MembersInjector implements MembersInjector<AccountRepository> {
  private final Provider<UserSharedPrefs> sharedPrefProvider;

  private final Provider<App> appProvider;

  public AccountRepository_MembersInjector(Provider<UserSharedPrefs> sharedPrefProvider,
      Provider<App> appProvider) {
    this.sharedPrefProvider = sharedPrefProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<AccountRepository> create(
      Provider<UserSharedPrefs> sharedPrefProvider, Provider<App> appProvider) {
    return new AccountRepository_MembersInjector(sharedPrefProvider, appProvider);
  }

  @Override
  public void injectMembers(AccountRepository instance) {
    // Each call asks the providers anew, so whether two repositories share the same instance
    // depends on how the providers are scoped.
    injectSharedPref(instance, sharedPrefProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectSharedPref(AccountRepository instance, UserSharedPrefs sharedPref) {
    instance.sharedPref = sharedPref;
  }

  public static void injectApp(AccountRepository instance, App app) {
    instance.app = app;
  }
}
