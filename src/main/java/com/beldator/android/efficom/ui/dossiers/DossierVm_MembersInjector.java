/*
 * Gives a DossierVm its DossierRepository by field injection. create wraps one provider, and every
 * injectMembers call runs get() on that provider again. The result is written into the
 * dossierRepository field by injectDossierRepository, which can also be called directly with a
 * repository the caller already holds.
 */
package com.beldator.android.efficom.ui.dossiers;

import com.beldator.android.efficom.data.repositories.DossierRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DossierVm_MembersInjector implements MembersInjector<DossierVm> {
  private final Provider<DossierRepository> dossierRepositoryProvider;

  public DossierVm_MembersInjector(Provider<DossierRepository> dossierRepositoryProvider) {
    this.dossierRepositoryProvider = dossierRepositoryProvider;
  }

  public static MembersInjector<DossierVm> create(
      Provider<DossierRepository> dossierRepositoryProvider) {
    return new DossierVm_MembersInjector(dossierRepositoryProvider);
  }

  @Override
  public void injectMembers(DossierVm instance) {
    injectDossierRepository(instance, dossierRepositoryProvider.get());
  }

  public static void injectDossierRepository(DossierVm instance,
      DossierRepository dossierRepository) {
    instance.dossierRepository = dossierRepository;
  }
}
