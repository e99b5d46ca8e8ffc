/*
 * Gives a DocumentsVM its send-document and dossier repositories after the object exists, by
 * writing its two fields directly, so those fields must not be private. injectMembers asks each
 * provider for a value at the moment it runs. Whether several VMs share one repository therefore
 * depends on how each provider is scoped, not on this class.
 */
package com.beldator.android.efficom.ui.dossiers.documents;

import com.beldator.android.efficom.data.repositories.DossierRepository;
import com.beldator.android.efficom.data.repositories.SendDocRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentsVM_MembersInjector implements MembersInjector<DocumentsVM> {
  private final Provider<SendDocRepository> sendDocRepositoryProvider;

  private final Provider<DossierRepository> dossierRepositoryProvider;

  public DocumentsVM_MembersInjector(Provider<SendDocRepository> sendDocRepositoryProvider,
      Provider<DossierRepository> dossierRepositoryProvider) {
    this.sendDocRepositoryProvider = sendDocRepositoryProvider;
    this.dossierRepositoryProvider = dossierRepositoryProvider;
  }

  public static MembersInjector<DocumentsVM> create(
      Provider<SendDocRepository> sendDocRepositoryProvider,
      Provider<DossierRepository> dossierRepositoryProvider) {
    return new DocumentsVM_MembersInjector(sendDocRepositoryProvider, dossierRepositoryProvider);
  }

  @Override
  public void injectMembers(DocumentsVM instance) {
    // The send-document repository is set before the dossier repository. Each assignment is a
    // plain field write with no null check.
    injectSendDocRepository(instance, sendDocRepositoryProvider.get());
    injectDossierRepository(instance, dossierRepositoryProvider.get());
  }

  /**
   * Static and independent of any provider, so a caller that already holds a repository can set
   * just this one field.
   */
  public static void injectSendDocRepository(DocumentsVM instance,
      SendDocRepository sendDocRepository) {
    instance.sendDocRepository = sendDocRepository;
  }

  public static void injectDossierRepository(DocumentsVM instance,
      DossierRepository dossierRepository) {
    instance.dossierRepository = dossierRepository;
  }
}
