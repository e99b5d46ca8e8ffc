/*
 * Exposes one argument-free navigation action built from a resource id; the private constructor
 * leaves only the companion factory usable.
 */
package com.beldator.android.efficom.ui.scan.send_document

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class SendDocumentFragmentDirections private constructor() {
    companion object {
        fun actionSenderToCreation(): NavDirections = ActionOnlyNavDirections(R.id.action_sender_to_creation)
    }
}
