/*
 * Wraps the fragment's two navigation action ids as NavDirections with no arguments; the private
 * constructor leaves the companion functions as the only entry points.
 */
package com.beldator.android.efficom.ui.dossiers.recherche

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldator.android.efficom.R

class SearchFragmentDirections private constructor() {
  companion object {
    fun actionSearchFragmentToListDossierFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_searchFragment_to_listDossierFragment)

    fun actionFromSearchToQrcode(): NavDirections =
        ActionOnlyNavDirections(R.id.action_from_search_to_qrcode)
  }
}
