/*
 * Supplies a SharedPreferences.Editor by pulling SharedPreferences from its provider and passing
 * it to the module's provideEditSharedPrefs on every get(). Nothing is cached here, so whether two
 * injections receive the same editor depends on the module and on how the SharedPreferences
 * provider is scoped.
 */
package com.beldator.android.efficom.di.modules;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SharedPrefsModule_ProvideEditSharedPrefsFactory implements Factory<SharedPreferences.Editor> {
  private final SharedPrefsModule module;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public SharedPrefsModule_ProvideEditSharedPrefsFactory(SharedPrefsModule module, Provider<SharedPreferences> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public SharedPreferences.Editor get() {
    // The provider is asked first, so a failure to supply SharedPreferences surfaces before the
    // module is called.
    return provideEditSharedPrefs(module, sharedPrefsProvider.get());
  }

  public static SharedPrefsModule_ProvideEditSharedPrefsFactory create(SharedPrefsModule module, Provider<SharedPreferences> sharedPrefsProvider) {
    return new SharedPrefsModule_ProvideEditSharedPrefsFactory(module, sharedPrefsProvider);
  }

  public static SharedPreferences.Editor provideEditSharedPrefs(SharedPrefsModule instance, SharedPreferences sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideEditSharedPrefs(sharedPrefs));
  }
}
