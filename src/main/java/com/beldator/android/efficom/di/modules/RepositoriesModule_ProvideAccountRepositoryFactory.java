/*
 * Supplies AccountRepository by calling RepositoriesModule.provideAccountRepository on each get().
 * The module needs no other dependency for it, and this class holds no instance, so any reuse of
 * one repository must come from the module or the component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.AccountRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideAccountRepositoryFactory implements Factory<AccountRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideAccountRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public AccountRepository get() {
    return provideAccountRepository(module);
  }

  public static RepositoriesModule_ProvideAccountRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideAccountRepositoryFactory(module);
  }

  public static AccountRepository provideAccountRepository(RepositoriesModule instance) {
    // A null repository throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountRepository());
  }
}
