/*
 * Subclasses supply a builder and a view, and create() builds the dialog, applies the flags and
 * keeps the result in dialog.
 */
package com.beldator.android.efficom.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.appcompat.app.AlertDialog

abstract class BaseDialogHelper {

    abstract val builder: AlertDialog.Builder
    abstract val dialogView: View

    open var dialog : AlertDialog? = null
    open var isBackgroundTransparent = true
    open var cancelable = true

    open fun create(): AlertDialog {
        // Set cancelable and isBackgroundTransparent before calling create, because changing them
        // later does not affect a dialog that is already built.
        dialog = builder.setCancelable(cancelable).create()
        if (isBackgroundTransparent) this.dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        return dialog!!
    }
}
