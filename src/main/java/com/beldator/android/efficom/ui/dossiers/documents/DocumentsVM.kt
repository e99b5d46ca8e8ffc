/*
 * Serves dossier document data to the documents screens by forwarding each query to an injected
 * repository and returning its LiveData unchanged. The injection in init must run before either
 * query, since both repositories are lateinit.
 */
package com.beldator.android.efficom.ui.dossiers.documents

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.data.entities.WebDocuments
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.data.repositories.DossierRepository
import com.beldator.android.efficom.data.repositories.SendDocRepository

import javax.inject.Inject

class DocumentsVM : ViewModel() {

    init {
        App.appComponent.inject(this)
    }

    @Inject
    lateinit var dossierRepository: DossierRepository

    @Inject
    lateinit var sendDocRepository: SendDocRepository

    internal fun getListTypeParDossier(numDossier: String): LiveData<Resource<List<DossierType>>> = sendDocRepository.getListTypeParDossier(numDossier)

    internal fun getDocImagesOfDossier(dossierId: Int, docTypes: String): LiveData<WebDocuments> = dossierRepository.getImagesByDossier(dossierId, docTypes)

    companion object {
        // NewInstanceFactory builds a fresh instance each call, so it is not kept in any
        // ViewModelStore and not shared between callers.
        fun create(): DocumentsVM {
            return ViewModelProvider.NewInstanceFactory().create(DocumentsVM::class.java)
        }
    }

}
