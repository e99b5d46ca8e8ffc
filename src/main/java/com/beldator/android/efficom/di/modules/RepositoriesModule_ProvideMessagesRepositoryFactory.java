/*
 * Supplies MessagesRepository by calling the module's provideMessagesRepository on each get(). The
 * factory keeps no instance, so repeated calls share one repository only if the module or
 * component makes them.
 */
package com.beldator.android.efficom.di.modules;

import com.beldator.android.efficom.data.repositories.MessagesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoriesModule_ProvideMessagesRepositoryFactory implements Factory<MessagesRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideMessagesRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public MessagesRepository get() {
    return provideMessagesRepository(module);
  }

  public static RepositoriesModule_ProvideMessagesRepositoryFactory create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideMessagesRepositoryFactory(module);
  }

  public static MessagesRepository provideMessagesRepository(RepositoriesModule instance) {
    // A null repository is stopped here with a NullPointerException before it reaches any injected
    // class.
    return Preconditions.checkNotNullFromProvides(instance.provideMessagesRepository());
  }
}
