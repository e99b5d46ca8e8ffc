/*
 * Supplies DossierRepository through the module's no-argument provideDossierRepository on each
 * get(). Nothing is cached in this class, so any single shared repository comes from the module or
 * the component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.DossierRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideDossierRepositoryFactory implements Factory<DossierRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideDossierRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public DossierRepository get() {
    return provideDossierRepository(module);
  }

  public static RepositoriesModule_ProvideDossierRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideDossierRepositoryFactory(module);
  }

  public static DossierRepository provideDossierRepository(RepositoriesModule instance) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of injecting it.
    return Preconditions.checkNotNullFromProvides(instance.provideDossierRepository());
  }
}
