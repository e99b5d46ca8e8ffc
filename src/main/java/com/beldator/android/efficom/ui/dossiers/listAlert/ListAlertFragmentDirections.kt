/*
 * Provides one argument-free navigation action to the messages list; the private constructor
 * leaves the companion factory as the only entry.
 */
package com.beldator.android.efficom.ui.dossiers.listAlert

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class ListAlertFragmentDirections private constructor() {
    companion object {
        fun actionDetailDossierFragmentToMessagesListFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_detailDossierFragment_to_messagesListFragment)
    }
}
