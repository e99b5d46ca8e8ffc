/*
 * Sets a GridAdapter's appSharedPrefs field to the UserSharedPrefs from the provider. The field is
 * written from this package, so it cannot be private. The provider is read on every injectMembers
 * call, not when the injector is created.
 */
package com.beldator.android.efficom.ui.scan.creation;

import com.beldator.android.efficom.data.UserSharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridAdapter_MembersInjector implements MembersInjector<GridAdapter> {
  private final Provider<UserSharedPrefs> appSharedPrefsProvider;

  public GridAdapter_MembersInjector(Provider<UserSharedPrefs> appSharedPrefsProvider) {
    this.appSharedPrefsProvider = appSharedPrefsProvider;
  }

  public static MembersInjector<GridAdapter> create(
      Provider<UserSharedPrefs> appSharedPrefsProvider) {
    return new GridAdapter_MembersInjector(appSharedPrefsProvider);
  }

  @Override
  public void injectMembers(GridAdapter instance) {
    injectAppSharedPrefs(instance, appSharedPrefsProvider.get());
  }

  /**
   * Static and provider-free, so the field can be set from a UserSharedPrefs already obtained.
   */
  public static void injectAppSharedPrefs(GridAdapter instance, UserSharedPrefs appSharedPrefs) {
    instance.appSharedPrefs = appSharedPrefs;
  }
}
