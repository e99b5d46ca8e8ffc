/*
 * Supplies UserSharedPrefs by calling the module's no-argument provideUserSharedPrefs on each
 * get(). This class keeps no instance, so whether injected classes share one preferences wrapper
 * depends on the module or component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.UserSharedPrefs;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideUserSharedPrefsFactory implements Factory<UserSharedPrefs> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideUserSharedPrefsFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public UserSharedPrefs get() {
    return provideUserSharedPrefs(module);
  }

  public static RepositoriesModule_ProvideUserSharedPrefsFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideUserSharedPrefsFactory(module);
  }

  public static UserSharedPrefs provideUserSharedPrefs(RepositoriesModule instance) {
    // A null result throws a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideUserSharedPrefs());
  }
}
