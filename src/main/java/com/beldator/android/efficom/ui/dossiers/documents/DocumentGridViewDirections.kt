/*
 * Wraps the grid-to-single-document navigation action as argument-free NavDirections in a class
 * that cannot be instantiated.
 */
package com.beldator.android.efficom.ui.dossiers.documents

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldator.android.efficom.R

class DocumentGridViewDirections private constructor() {
  companion object {
    fun fromGridToOneDocument(): NavDirections = ActionOnlyNavDirections(R.id.from_grid_to_one_document)
  }
}
