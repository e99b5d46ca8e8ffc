/*
 * Fills three fields of a ScanDocVM: the user prefs, the send-document repository and the app
 * database. Each value is taken from its own provider when injectMembers runs and written straight
 * into the field, so none of the three fields may be private. The static inject methods can each
 * set one field from a value in hand, for callers that have no provider.
 */
package com.beldator.android.efficom.ui.scan;

import com.beldator.android.efficom.data.UserSharedPrefs;
import com.beldator.android.efficom.data.db.AppDatabase;
import com.beldator.android.efficom.data.repositories.SendDocRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanDocVM_MembersInjector implements MembersInjector<ScanDocVM> {
  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  private final Provider<SendDocRepository> sendDocRepositoryProvider;

  /**
   * Supplies the AppDatabase that is stored in the field named mDatabase.
   */
  private final Provider<AppDatabase> mDatabaseProvider;

  public ScanDocVM_MembersInjector(Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<SendDocRepository> sendDocRepositoryProvider,
      Provider<AppDatabase> mDatabaseProvider) {
    this.userSharedPrefsProvider = userSharedPrefsProvider;
    this.sendDocRepositoryProvider = sendDocRepositoryProvider;
    this.mDatabaseProvider = mDatabaseProvider;
  }

  public static MembersInjector<ScanDocVM> create(Provider<UserSharedPrefs> userSharedPrefsProvider,
      Provider<SendDocRepository> sendDocRepositoryProvider,
      Provider<AppDatabase> mDatabaseProvider) {
    return new ScanDocVM_MembersInjector(userSharedPrefsProvider, sendDocRepositoryProvider, mDatabaseProvider);
  }

  @Override
  public void injectMembers(ScanDocVM instance) {
    // The fields are set in a fixed order: prefs, then repository, then database. Each is an
    // independent write with no check, so a null from a provider is kept.
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
    injectSendDocRepository(instance, sendDocRepositoryProvider.get());
    injectMDatabase(instance, mDatabaseProvider.get());
  }

  public static void injectUserSharedPrefs(ScanDocVM instance, UserSharedPrefs userSharedPrefs) {
    instance.userSharedPrefs = userSharedPrefs;
  }

  public static void injectSendDocRepository(ScanDocVM instance,
      SendDocRepository sendDocRepository) {
    instance.sendDocRepository = sendDocRepository;
  }

  public static void injectMDatabase(ScanDocVM instance, AppDatabase mDatabase) {
    instance.mDatabase = mDatabase;
  }
}
