package com.beldator.android.efficom.ui.dossiers.messages

/**
 * Bundle key for this fragment's argument; only this file can see it.
 */
private const val ARG_DV_ID = "ARG_DV_ID"
