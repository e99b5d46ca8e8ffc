/*
 * Callback for adapter item clicks that reports only the clicked position.
 */
package com.beldator.android.efficom.utils

interface GlobalAdapterClickListener {
    fun onAdapterClick(position: Int)
}
