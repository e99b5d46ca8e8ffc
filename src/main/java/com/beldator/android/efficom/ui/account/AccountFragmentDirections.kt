/*
 * Gives a typed NavDirections for the single action from the account screen to the authentication
 * screen; the private constructor leaves only the companion factory.
 */
package com.beldator.android.efficom.ui.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldator.android.efficom.R

class AccountFragmentDirections private constructor(){
  companion object {
    fun actionAccountFragmentToAuthentificationFragment(): NavDirections {
        return ActionOnlyNavDirections(R.id.action_accountFragment_to_authentificationFragment)
    }
  }
}
