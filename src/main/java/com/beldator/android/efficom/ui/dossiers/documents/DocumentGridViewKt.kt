@file:JvmName("DocumentGridViewKt")

package com.beldator.android.efficom.ui.dossiers.documents

/**
 * Argument keys shared by newInstance and onCreate; both must use the same value.
 */
const val SELECTED_DOCUMENTS_TYPE = "SELECTED_DOCUMENTS_TYPE"
const val SELECTED_DOSSIER_ID = "SELECTED_DOSSIER_ID"
