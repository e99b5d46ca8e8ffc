/*
 * Injects the database, the AuthRepository and the UserSharedPrefs into an AuthVM's fields through
 * Dagger's MembersInjector interface. The constructor keeps three providers. injectMembers draws
 * one value from each provider and hands it to the matching static setter, and each setter assigns
 * a package-visible field directly.
 */
package com.beldator.android.efficom.ui.auth;

import com.beldator.android.efficom.data.UserSharedPrefs;
import com.beldator.android.efficom.data.db.AppDatabase;
import com.beldator.android.efficom.data.repositories.AuthRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthVM_MembersInjector implements MembersInjector<AuthVM> {
  private final Provider<AppDatabase> mDatabaseProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  public AuthVM_MembersInjector(Provider<AppDatabase> mDatabaseProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userSharedPrefsProvider = userSharedPrefsProvider;
  }

  public static MembersInjector<AuthVM> create(Provider<AppDatabase> mDatabaseProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserSharedPrefs> userSharedPrefsProvider) {
    return new AuthVM_MembersInjector(mDatabaseProvider, authRepositoryProvider, userSharedPrefsProvider);
  }

  @Override
  public void injectMembers(AuthVM instance) {
    // Fields are filled one after another in this order. If a provider's get() throws, the fields
    // before it are already assigned and the later ones keep their previous values.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectAuthRepository(instance, authRepositoryProvider.get());
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
  }

  /**
   * A null instance makes this assignment throw NullPointerException, while a null value is simply
   * stored.
   */
  public static void injectMDatabase(AuthVM instance, AppDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectAuthRepository(AuthVM instance, AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }

  public static void injectUserSharedPrefs(AuthVM instance, UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }
}
