/*
 * Builds an alert dialog from an inflated layout with a title, a text input and OK and Cancel
 * buttons. The dialog itself is handled by BaseDialogHelper. Each view is looked up lazily from
 * dialogView, which is inflated once. Both buttons run the caller's optional callback, then
 * dismiss the dialog.
 */
package com.beldator.android.efficom.ui.dossiers.recherche

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.beldator.android.efficom.R
import com.beldator.android.efficom.utils.BaseDialogHelper

class SearchAlert(context: Context): BaseDialogHelper() {

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.alert_edit_text, null)
    }

    /**
     * Reading dialogView here inflates the layout during construction; this works because
     * dialogView is declared above.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            .setView(dialogView)

    val eText: EditText by lazy {
        dialogView.findViewById<EditText>(R.id.input)
    }

    val tvTitle: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.title)
    }

    private val okBtn: Button by lazy {
        dialogView.findViewById<Button>(R.id.btnOk)
    }

    private val cancelBtn: Button by lazy {
        dialogView.findViewById<Button>(R.id.btnAnnuler)
    }

    /**
     * Called with no function, the button still closes the dialog.
     */
    fun annulerClickListener(func: (() -> Unit)?=null) {
        cancelBtn.setClickListenerToDialogBtn(func)
    }

    fun okClickListener(func: (() -> Unit)?=null) {
        okBtn.setClickListenerToDialogBtn(func)
    }

    // Runs the optional callback, then closes the dialog
    private fun View.setClickListenerToDialogBtn(func: (() -> Unit)?) {
        setOnClickListener{
            func?.invoke()
            // The dialog is nullable, so nothing is dismissed if it was never created.
            dialog?.dismiss()
        }
    }

}
