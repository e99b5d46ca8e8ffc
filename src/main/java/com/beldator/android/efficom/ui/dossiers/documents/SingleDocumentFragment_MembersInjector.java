/*
 * Sets a SingleDocumentFragment's appSharedPrefs field to the UserSharedPrefs that the provider
 * returns. Because the field is written from this package, it cannot be private. The prefs object
 * is taken from the provider each time injectMembers runs, not when this injector is built.
 */
package com.beldator.android.efficom.ui.dossiers.documents;

import com.beldator.android.efficom.data.UserSharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleDocumentFragment_MembersInjector implements MembersInjector<SingleDocumentFragment> {
  private final Provider<UserSharedPrefs> appSharedPrefsProvider;

  public SingleDocumentFragment_MembersInjector(
      Provider<UserSharedPrefs> appSharedPrefsProvider) {
    this.appSharedPrefsProvider = appSharedPrefsProvider;
  }

  public static MembersInjector<SingleDocumentFragment> create(
      Provider<UserSharedPrefs> appSharedPrefsProvider) {
    return new SingleDocumentFragment_MembersInjector(appSharedPrefsProvider);
  }

  @Override
  public void injectMembers(SingleDocumentFragment instance) {
    injectAppSharedPrefs(instance, appSharedPrefsProvider.get());
  }

  /**
   * Can be called alone with a UserSharedPrefs already in hand, without going through the
   * provider.
   */
  public static void injectAppSharedPrefs(SingleDocumentFragment instance,
      UserSharedPrefs appSharedPrefs) {
    instance.appSharedPrefs = appSharedPrefs;
  }
}
