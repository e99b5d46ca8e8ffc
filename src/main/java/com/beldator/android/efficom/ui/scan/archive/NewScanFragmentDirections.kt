/*
 * Wraps three navigation action ids as NavDirections that carry no arguments, ready for
 * NavController.navigate; the private constructor leaves the companion functions as the only way
 * in.
 */
package com.beldator.android.efficom.ui.scan.archive

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class NewScanFragmentDirections private constructor() {
    companion object {
        fun actionScanFragmentToQRCodeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_scanFragment_to_QRCodeFragment)

        fun archiveToCreationScreen(): NavDirections =
            ActionOnlyNavDirections(R.id.archive_to_creation_screen)

        fun archiveToScanner(): NavDirections = ActionOnlyNavDirections(R.id.archive_to_scanner)
    }
}
