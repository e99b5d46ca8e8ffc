/*
 * Supplies PerformanceRepository by calling the module's no-argument providePerformanceRepository
 * whenever get() runs. No instance is held here, so reuse across injections is decided by the
 * module or component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.PerformanceRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvidePerformanceRepositoryFactory implements Factory<PerformanceRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvidePerformanceRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public PerformanceRepository get() {
    // Goes through the static method, so the component and this factory share the same null check.
    return providePerformanceRepository(module);
  }

  public static RepositoriesModule_ProvidePerformanceRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvidePerformanceRepositoryFactory(module);
  }

  public static PerformanceRepository providePerformanceRepository(RepositoriesModule instance) {
    // That null check throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePerformanceRepository());
  }
}
