package com.beldator.android.efficom.ui.dossiers.documents

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.DossierType

/**
 * A new adapter is built for each filter result. updateFunction gets the type id, the new checked
 * state and the checkbox, so the caller can undo the check; isChecked tells whether a type id is
 * already selected, so a bound row shows its type's state, not the one of its recycled view.
 */
class DocumentsTypeAdapter(val documentTypes: List<DossierType>, private val updateFunction: (String, Boolean, CheckBox) -> Unit, private val isChecked: (String) -> Boolean) : RecyclerView.Adapter<DocumentsTypeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentsTypeAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_document_type, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: DocumentsTypeAdapter.ViewHolder, position: Int) {
        val documentType: DossierType = documentTypes[position]
        holder.bindItems(documentType, updateFunction, isChecked(documentType.id))
    }

    override fun getItemCount(): Int {
        return documentTypes.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(document: DossierType, updateFunction: (String, Boolean, CheckBox) -> Unit, checked: Boolean) {
            val nom = itemView.findViewById<TextView>(R.id.documentTypeLabel)
            nom.text = document.nom
            val checkbox = itemView.findViewById<CheckBox>(R.id.checkbox)
            checkbox.isChecked = checked
            checkbox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A CheckBox has already toggled itself before this listener runs; flipping it
                    // back here lets performCheckboxChecked apply the single toggle both paths
                    // share.
                    checkbox.isChecked = !checkbox.isChecked
                    performCheckboxChecked(checkbox, updateFunction, document)
                }
            })
            // Tapping anywhere on the row toggles the checkbox the same way.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performCheckboxChecked(checkbox, updateFunction, document)
                }
            })
        }

        private fun performCheckboxChecked(checkbox: CheckBox, updateFunction: (String, Boolean, CheckBox) -> Unit, document: DossierType) {
            // Toggle first, then report the resulting state.
            checkbox.isChecked = !checkbox.isChecked
            updateFunction(document.id, checkbox.isChecked, checkbox)
        }
    }

}
