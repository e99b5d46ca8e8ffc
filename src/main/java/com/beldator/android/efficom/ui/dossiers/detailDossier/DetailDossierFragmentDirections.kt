/*
 * Provides the two argument-free navigation actions out of the dossier detail screen, one to the
 * messages list and one to the documents list, each ready for NavController.navigate.
 */
package com.beldator.android.efficom.ui.dossiers.detailDossier

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldator.android.efficom.R

class DetailDossierFragmentDirections private constructor() {
    companion object {
        fun actionDetailDossierFragmentToMessagesListFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_detailDossierFragment_to_messagesListFragment)

        fun fromDetailDossierToDocumentsList(): NavDirections =
            ActionOnlyNavDirections(R.id.from_detail_dossier_to_documents_list)
    }
}
