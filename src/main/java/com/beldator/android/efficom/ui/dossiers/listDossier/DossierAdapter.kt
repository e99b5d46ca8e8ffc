/*
 * Binds a list of DossierComplet records to RecyclerView rows inflated from item_dossier, filling
 * date, vehicle, client, order number and progress fields in onBindViewHolder. Each holder sends
 * two kinds of taps outward: a tap on the row goes to clickListener.onAdapterClick, and a tap on
 * the settings icon goes to mListener.settingDialog, both with the holder's adapter position. The
 * adapter keeps one piece of state, lastPosition, shared across binds so that each row slides in
 * the first time it appears while scrolling forward.
 */
package com.beldator.android.efficom.ui.dossiers.listDossier

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.utils.GlobalAdapterClickListener

class DossierAdapter(
    var context: Context,
    var data: ArrayList<DossierComplet>,
    var clickListener: GlobalAdapterClickListener,
    var mListener: ListDossierFragment
) : RecyclerView.Adapter<DossierAdapter.DossierHolder>() {

    /**
     * Starts at -1 so that position 0 animates on its first bind; it only ever increases.
     */
    private var lastPosition = -1

    inner class DossierHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        internal val tvDateCmd: TextView = itemView.findViewById(R.id.tvDateCmd)
        internal val marque: TextView = itemView.findViewById(R.id.marque)
        internal val idCmd: TextView = itemView.findViewById(R.id.id_cmd)
        internal val tvClient: TextView = itemView.findViewById(R.id.tvClient)
        internal val progressBar: ProgressBar = itemView.findViewById(R.id.progressbar)
        internal val progressPerc: TextView = itemView.findViewById(R.id.progressTxt)
        private val setting: ImageView = itemView.findViewById(R.id.settingBtn)
        internal val numOrder: TextView = itemView.findViewById(R.id.numOrder)

        init {
            setting.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The settings icon opens the fragment's dialog instead of the row click, so
                    // the two listeners stay separate.
                    mListener.settingDialog(getAdapterPosition())
                }
            })

            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            clickListener.onAdapterClick(adapterPosition)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DossierHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dossier, parent, false)
        return DossierHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: DossierHolder, position: Int) {

        val dossier = data[position]

        holder.tvDateCmd.text = if (dossier.szdatevente != null) {
            data[position].szdatevente
        } else {
            ""
        }

        // Null brand or model fields become empty, so a dossier with neither shows a single space.
        holder.marque.text = "${dossier.sZMARQUE ?: ""} ${dossier.sZMODELE ?: ""}"

        // Blank values and the literal text "null" are both shown as empty; for example, nom
        // "Dupont" and prenom "null" display as "Dupont ".
        val prenom = if (
            dossier.szPrenomClient.isNullOrBlank()
            || dossier.szPrenomClient == "null"
        ) "" else dossier.szPrenomClient

        val nom = if (
            dossier.szNomClient.isNullOrBlank()
            || dossier.szNomClient == "null"
        ) "" else dossier.szNomClient

        holder.tvClient.text = "$nom $prenom"
        holder.idCmd.text = dossier.numCmde

        val numOrder = dossier.ordC

        // Visibility is set in both branches because recycled holders keep the state left by their
        // previous row.
        if (numOrder.isNullOrBlank()) {

            holder.numOrder.visibility = View.GONE

        } else {

            holder.numOrder.visibility = View.VISIBLE
            holder.numOrder.text = dossier.ordC

        }

        val progress = dossier.progress

        holder.progressBar.progress = progress
        // The same value drives the bar and the label, so 40 shows as "40%".
        holder.progressPerc.text = "$progress%"

        /**
         * On verifie si la position est plus grande
         */
        if (position > lastPosition) {

            /**
             *  Si oui, on join l'animation
             */
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_from_right)
            holder.itemView.startAnimation(animation)

            lastPosition = position

        }


    }

}
