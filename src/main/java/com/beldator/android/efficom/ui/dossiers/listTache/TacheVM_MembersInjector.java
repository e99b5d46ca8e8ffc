/*
 * Puts a TacheRepository into a TacheVM by assigning its tacheRepository field directly. The value
 * is requested from the provider on each injectMembers call, so the provider's scope decides
 * whether VMs share one repository.
 */
package com.beldator.android.efficom.ui.dossiers.listTache;

import com.beldator.android.efficom.data.repositories.TacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TacheVM_MembersInjector implements MembersInjector<TacheVM> {
  private final Provider<TacheRepository> tacheRepositoryProvider;

  public TacheVM_MembersInjector(Provider<TacheRepository> tacheRepositoryProvider) {
    this.tacheRepositoryProvider = tacheRepositoryProvider;
  }

  public static MembersInjector<TacheVM> create(
      Provider<TacheRepository> tacheRepositoryProvider) {
    return new TacheVM_MembersInjector(tacheRepositoryProvider);
  }

  @Override
  public void injectMembers(TacheVM instance) {
    injectTacheRepository(instance, tacheRepositoryProvider.get());
  }

  /**
   * Static and provider-free, so it sets the field from a value already obtained.
   */
  public static void injectTacheRepository(TacheVM instance, TacheRepository tacheRepository) {
    instance.tacheRepository = tacheRepository;
  }
}
