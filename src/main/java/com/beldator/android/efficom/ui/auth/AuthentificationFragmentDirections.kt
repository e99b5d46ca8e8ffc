/*
 * Offers the single navigation action from the authentication fragment to the accueil destination,
 * with no arguments attached.
 */
package com.beldator.android.efficom.ui.auth

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldator.android.efficom.R

public class AuthentificationFragmentDirections private constructor() {
  public companion object {
    public fun actionAuthentificationFragmentToAccueilFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_authentificationFragment_to_accueilFragment)
  }
}
