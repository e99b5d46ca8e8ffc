/*
 * Builds the navigation action to AddMessageFragment. The action carries no arguments, so callers
 * pass data separately.
 */
package com.beldator.android.efficom.ui.dossiers.messages

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.beldator.android.efficom.R

class MessagesListFragmentDirections private constructor() {
  companion object {
    fun actionMessagesListFragmentToAddMessageFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_messagesListFragment_to_addMessageFragment)
  }
}
