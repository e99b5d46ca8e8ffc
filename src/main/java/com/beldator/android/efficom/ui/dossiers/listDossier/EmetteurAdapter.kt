/*
 * Shows each Emeteur as a row with its name and a badge holding the number of alerts. A tap on a
 * row passes its adapter position to mListener.
 */
package com.beldator.android.efficom.ui.dossiers.listDossier

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nex3z.notificationbadge.NotificationBadge
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.utils.GlobalAdapterClickListener

class EmetteurAdapter(
    var context: Context,
    var data: ArrayList<Emeteur>,
    var mListener: GlobalAdapterClickListener
) : RecyclerView.Adapter<EmetteurAdapter.EmetteurHolder>() {


    inner class EmetteurHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        internal val emeteurText: TextView = itemView.findViewById(R.id.emeteur_text)
        /**
         * The badge receives its count as text in onBindViewHolder.
         */
        internal val nombreAlert: NotificationBadge = itemView.findViewById(R.id.nombre_alert)

        init {

            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Only the position is passed, so the listener has to look the Emeteur up in its own
            // list.
            mListener.onAdapterClick(adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmetteurHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_emetteur, parent, false)
        return EmetteurHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: EmetteurHolder, position: Int) {
        holder.emeteurText.text = data[position].nomEmeteur
        // A null or empty alert list shows "0".
        holder.nombreAlert.setText((data[position].listAlert?.size ?: 0).toString())

    }

}
