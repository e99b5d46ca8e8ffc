/*
 * Supplies the navigation action from the dossier list to the detail screen. It passes no
 * arguments and is used only through its companion.
 */
package com.beldator.android.efficom.ui.dossiers.listDossier

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class ListDossierFragmentDirections private constructor() {
    companion object {
        fun actionListDossierFragmentToDetailDossierFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_listDossierFragment_to_detailDossierFragment)
    }
}
