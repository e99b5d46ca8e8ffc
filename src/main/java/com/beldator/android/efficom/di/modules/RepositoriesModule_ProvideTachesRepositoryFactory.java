/*
 * Supplies TacheRepository by calling the module's provideTachesRepository on every get(). No
 * instance is cached here, so sharing one repository depends on the module or component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.TacheRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideTachesRepositoryFactory implements Factory<TacheRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideTachesRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public TacheRepository get() {
    // Delegates to the static method, so both paths share one null check.
    return provideTachesRepository(module);
  }

  public static RepositoriesModule_ProvideTachesRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideTachesRepositoryFactory(module);
  }

  public static TacheRepository provideTachesRepository(RepositoriesModule instance) {
    // A null repository throws a NullPointerException here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideTachesRepository());
  }
}
