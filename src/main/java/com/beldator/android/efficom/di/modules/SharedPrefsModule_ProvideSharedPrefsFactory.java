/*
 * Supplies SharedPreferences by pulling the App from its provider and passing it to the module's
 * provideSharedPrefs on every get(). Which file is opened, and whether callers share it, is
 * decided by that module method.
 */
package com.beldator.android.efficom.di.modules;

import android.content.SharedPreferences;
import com.beldator.android.efficom.App;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SharedPrefsModule_ProvideSharedPrefsFactory implements Factory<SharedPreferences> {
  private final SharedPrefsModule module;

  private final Provider<App> appProvider;

  public SharedPrefsModule_ProvideSharedPrefsFactory(SharedPrefsModule module, Provider<App> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    // The App provider is asked on every call, not once at construction.
    return provideSharedPrefs(module, appProvider.get());
  }

  public static SharedPrefsModule_ProvideSharedPrefsFactory create(SharedPrefsModule module, Provider<App> appProvider) {
    return new SharedPrefsModule_ProvideSharedPrefsFactory(module, appProvider);
  }

  public static SharedPreferences provideSharedPrefs(SharedPrefsModule instance, App app) {
    // A null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPrefs(app));
  }
}
