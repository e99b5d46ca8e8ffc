/*
 * Binds a list of Alert records to item_alert rows and forwards taps to ListAlertFragment. Each
 * row shows the alert date, order number, client name and comment. A tap on the row calls
 * onAdapterClick and a tap on the settings icon calls settingDialog, both with the holder's
 * position at click time.
 */
package com.beldator.android.efficom.ui.dossiers.listAlert

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert

class AlertAdapter(
        var context: Context,
        var data: ArrayList<Alert>,
        var mListener: ListAlertFragment,
        val activity: Context?
) : RecyclerView.Adapter<AlertAdapter.AlertHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertAdapter.AlertHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_alert, parent, false)
        return AlertHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AlertAdapter.AlertHolder, position: Int) {
        holder.tvDateCmd.text = data[position].dateAlerte
        holder.cmdId.text = data[position].numCmde
        // A first name that is null or the literal text "null" is shown as empty, so nomClient "A"
        // with prenomClient "null" displays "A ".
        val prenom = if (data[position].prenomClient == null||data[position].prenomClient == "null") "" else data[position].prenomClient
        holder.client.text = data[position].nomClient + " " + prenom
        // The placeholder appears only when both raw names are exactly empty; an empty last name
        // with a null first name still shows a single space.
        if (data[position].nomClient == "" && data[position].prenomClient == "") holder.client.text = "_ _"
        holder.commentaire.text = data[position].commentaire


    }

    inner class AlertHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal val tvDateCmd: TextView = itemView.findViewById(R.id.tvDateCmd)
        internal val cmdId: TextView = itemView.findViewById(R.id.cmdId)
        internal val client: TextView = itemView.findViewById(R.id.client)
        internal val commentaire: TextView = itemView.findViewById(R.id.commentaire)
        private val setting: ImageView = itemView.findViewById(R.id.imageView2)

        init {
            // adapterPosition is read when the click happens rather than captured at bind, so it
            // follows moves made since binding.
            setting.setOnClickListener {
                mListener.settingDialog(adapterPosition)
            }
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            mListener.onAdapterClick(adapterPosition)
        }
    }
}
