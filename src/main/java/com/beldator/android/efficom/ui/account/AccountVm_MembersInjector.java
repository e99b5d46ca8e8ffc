/*
 * Fills the four dependency fields of an AccountVm after the object exists, using Dagger's
 * MembersInjector contract instead of constructor arguments. The constructor, or create, keeps one
 * javax.inject Provider per field. injectMembers asks each provider for a value and passes it to
 * the matching static setter, which writes straight into the field. Because these setters assign
 * the fields directly from this package, those fields in AccountVm cannot be private.
 */
package com.beldator.android.efficom.ui.account;

import com.beldator.android.efficom.App;
import com.beldator.android.efficom.data.UserSharedPrefs;
import com.beldator.android.efficom.data.db.AppDatabase;
import com.beldator.android.efficom.data.repositories.AccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountVm_MembersInjector implements MembersInjector<AccountVm> {
  private final Provider<App> appProvider;

  private final Provider<AccountRepository> mAccountRepositoryProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  private final Provider<AppDatabase> mDatabaseProvider;

  public AccountVm_MembersInjector(Provider<App> appProvider,
      Provider<AccountRepository> mAccountRepositoryProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<AppDatabase> mDatabaseProvider) {
    this.appProvider = appProvider;
    this.mAccountRepositoryProvider = mAccountRepositoryProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<AccountVm> create(Provider<App> appProvider,
      Provider<AccountRepository> mAccountRepositoryProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<AppDatabase> mDatabaseProvider) {
    return new AccountVm_MembersInjector(appProvider, mAccountRepositoryProvider, userSharedPrefsProvider, mDatabaseProvider);
  }

  @Override
  public void injectMembers(AccountVm instance) {
    // Each injectMembers call runs get() on all four providers in this fixed order, so injecting
    // two view models makes eight get() calls. Whether those calls return shared or new objects
    // depends on the providers. If one get() throws, the earlier fields are already set.
    injectApp(instance, appProvider.get());
    injectMAccountRepository(instance, mAccountRepositoryProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  /**
   * The static setters let a caller set one field with a value it already holds, without any
   * Provider. No null check is made, so a null value is stored as it is.
   */
  public static void injectApp(AccountVm instance, App app) {
    instance.app = app;
  }

  public static void injectMAccountRepository(AccountVm instance,
      AccountRepository mAccountRepository) {
    instance.mAccountRepository = mAccountRepository;
  }

  public static void injectUserSharedPrefs(AccountVm instance, UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }

  public static void injectMDatabase(AccountVm instance, AppDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
