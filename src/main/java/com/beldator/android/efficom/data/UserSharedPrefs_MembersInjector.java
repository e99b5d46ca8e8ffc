/*
 * Copies a SharedPreferences and a SharedPreferences.Editor, each taken from its own Provider,
 * into the matching fields of a UserSharedPrefs instance. It does this through Dagger's
 * MembersInjector contract: injectMembers pulls one value from each provider and passes it to a
 * static setter that writes the field directly.
 */
package com.beldator.android.efficom.data;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserSharedPrefs_MembersInjector implements MembersInjector<UserSharedPrefs> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<SharedPreferences.Editor> sharedEditorProvider;

  public UserSharedPrefs_MembersInjector(Provider<SharedPreferences> sharedPrefsProvider,
      Provider<SharedPreferences.Editor> sharedEditorProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.sharedEditorProvider = sharedEditorProvider;
  }

  public static MembersInjector<UserSharedPrefs> create(
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<SharedPreferences.Editor> sharedEditorProvider) {
    return new UserSharedPrefs_MembersInjector(sharedPrefsProvider, sharedEditorProvider);
  }

  @Override
  public void injectMembers(UserSharedPrefs instance) {
    // Both providers are asked again on every call, so whether two instances share objects depends
    // on how the providers are scoped. The preferences field is set before the editor field.
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectSharedEditor(instance, sharedEditorProvider.get());
  }

  public static void injectSharedPrefs(UserSharedPrefs instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectSharedEditor(UserSharedPrefs instance,
      SharedPreferences.Editor sharedEditor) {
    instance.sharedEditor = sharedEditor;
  }
}
