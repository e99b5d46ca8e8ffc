package com.beldator.android.efficom.ui.dossiers.documents

/**
 * Argument key that newInstance writes and onCreate reads for the document image path.
 */
const val SELECTED_DOCUMENT_URL = "SELECTED_DOCUMENT_URL"
