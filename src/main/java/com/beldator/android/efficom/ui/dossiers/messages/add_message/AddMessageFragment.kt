package com.beldator.android.efficom.ui.dossiers.messages.add_message

/**
 * Bundle key whose value is the string itself, so every writer and reader of this argument must
 * use the same text.
 */
private const val ARG_NUM_CMD = "ARG_NUM_CMD"
