/*
 * Fills the userSharedPrefs field of an already built MyAppGlideModule with a value pulled from
 * the provider, instead of passing it through a constructor.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.UserSharedPrefs;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MyAppGlideModule_MembersInjector implements MembersInjector<MyAppGlideModule> {
  private final Provider<UserSharedPrefs> userSharedPrefsProvider;

  public MyAppGlideModule_MembersInjector(Provider<UserSharedPrefs> userSharedPrefsProvider) {
    this.userSharedPrefsProvider = userSharedPrefsProvider;
  }

  public static MembersInjector<MyAppGlideModule> create(
      Provider<UserSharedPrefs> userSharedPrefsProvider) {
    return new MyAppGlideModule_MembersInjector(userSharedPrefsProvider);
  }

  @Override
  public void injectMembers(MyAppGlideModule instance) {
    // The provider is asked again on every injection, so each instance gets whatever it returns at
    // that moment.
    injectUserSharedPrefs(instance, userSharedPrefsProvider.get());
  }

  public static void injectUserSharedPrefs(MyAppGlideModule instance,
      UserSharedPrefs userSharedPrefs) {
    // Direct write, so the field must stay visible from this package.
    instance.userSharedPrefs = userSharedPrefs;
  }
}
