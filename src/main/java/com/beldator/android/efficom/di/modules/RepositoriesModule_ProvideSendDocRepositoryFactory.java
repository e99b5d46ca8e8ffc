/*
 * Supplies SendDocRepository by calling the module's provideSendDocRepository on every get(). This
 * class stores nothing, so whether injections share a repository depends on the module or the
 * component.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.SendDocRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideSendDocRepositoryFactory implements Factory<SendDocRepository> {
  // The module instance is fixed at construction and used for every call.
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideSendDocRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public SendDocRepository get() {
    return provideSendDocRepository(module);
  }

  public static RepositoriesModule_ProvideSendDocRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideSendDocRepositoryFactory(module);
  }

  public static SendDocRepository provideSendDocRepository(RepositoriesModule instance) {
    // A null returned by provideSendDocRepository throws a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSendDocRepository());
  }
}
