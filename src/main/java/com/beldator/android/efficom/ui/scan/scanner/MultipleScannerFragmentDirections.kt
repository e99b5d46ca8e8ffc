/*
 * Gives the scanner-to-creation action as NavDirections without arguments; the fragment itself
 * navigates by the same id with a bundle.
 */
package com.beldator.android.efficom.ui.scan.scanner

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class MultipleScannerFragmentDirections private constructor() {
  companion object {
    fun scannerToCreation(): NavDirections =
        ActionOnlyNavDirections(R.id.scanner_to_creation)
  }
}
