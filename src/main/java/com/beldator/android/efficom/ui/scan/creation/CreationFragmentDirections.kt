/*
 * Wraps two navigation action ids as argument-free NavDirections through companion functions; the
 * private constructor keeps the class itself from being created.
 */
package com.beldator.android.efficom.ui.scan.creation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class CreationFragmentDirections private constructor() {
    companion object {
        fun creationToQrCode(): NavDirections = ActionOnlyNavDirections(R.id.creation_to_qr_code)

        fun creationToSend(): NavDirections = ActionOnlyNavDirections(R.id.creation_to_send)
    }
}
