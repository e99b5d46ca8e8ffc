/*
 * Sets the tacheRepository field of a TacheDetailVm after construction. The stored provider is
 * read only inside injectMembers, with one get() per call, so building the injector does not
 * obtain a repository yet. injectTacheRepository does the bare assignment and stores a null value
 * without complaint.
 */
package com.beldator.android.efficom.ui.dossiers.detailTache;

import com.beldator.android.efficom.data.repositories.TacheRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TacheDetailVm_MembersInjector implements MembersInjector<TacheDetailVm> {
  private final Provider<TacheRepository> tacheRepositoryProvider;

  public TacheDetailVm_MembersInjector(Provider<TacheRepository> tacheRepositoryProvider) {
    this.tacheRepositoryProvider = tacheRepositoryProvider;
  }

  public static MembersInjector<TacheDetailVm> create(
      Provider<TacheRepository> tacheRepositoryProvider) {
    return new TacheDetailVm_MembersInjector(tacheRepositoryProvider);
  }

  @Override
  public void injectMembers(TacheDetailVm instance) {
    injectTacheRepository(instance, tacheRepositoryProvider.get());
  }

  public static void injectTacheRepository(TacheDetailVm instance,
      TacheRepository tacheRepository) {
    instance.tacheRepository = tacheRepository;
  }
}
