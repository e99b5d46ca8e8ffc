/*
 * Builds the navigation actions that leave AccueilFragment. Each factory wraps one generated
 * action id in an ActionOnlyNavDirections, so no arguments are passed. The private constructor
 * leaves the companion as the only entry point.
 */
package com.beldator.android.efficom.ui.accueil

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldator.android.efficom.R

public class AccueilFragmentDirections private constructor() {
  public companion object {
    public fun actionAccueilFragmentToScanFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accueilFragment_to_scanFragment)

    public fun actionAccueilToAuthentificationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accueil_to_authentificationFragment)

    public fun actionAccueilFragmentToPerformanceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accueilFragment_to_performanceFragment)
  }
}
