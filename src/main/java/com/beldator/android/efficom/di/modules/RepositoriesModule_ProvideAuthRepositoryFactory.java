/*
 * Supplies AuthRepository by calling the module's no-argument provideAuthRepository on each get().
 * It stores nothing itself, so sharing one repository depends on the module or component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.AuthRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideAuthRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public AuthRepository get() {
    return provideAuthRepository(module);
  }

  public static RepositoriesModule_ProvideAuthRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideAuthRepositoryFactory(module);
  }

  // Static, so the component can call it with the module directly; a null result throws a
  // NullPointerException.
  public static AuthRepository provideAuthRepository(RepositoriesModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRepository());
  }
}
