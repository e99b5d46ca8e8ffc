/*
 * Shows a list of Tache items in a RecyclerView, one item_tache row each, and reports each row tap
 * to the GlobalAdapterClickListener given at construction, by adapter position. The adapter reads
 * the data list directly, so a caller that changes that list must notify the adapter itself.
 */
package com.beldator.android.efficom.ui.dossiers.listTache

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Tache
import com.beldator.android.efficom.utils.GlobalAdapterClickListener

class TacheAdapter(var data:ArrayList<Tache>,
                   var mListener: GlobalAdapterClickListener) : RecyclerView.Adapter<TacheAdapter.TacheHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TacheHolder {
        val cell = LayoutInflater.from(parent.context).inflate(R.layout.item_tache, parent, false)
        return TacheHolder(cell)
    }


    /**
     * Views are looked up by id on every bind. The status flag picks one of two icons, so each
     * recycled row is given its own icon.
     */
    override fun onBindViewHolder(holder: TacheHolder, position: Int) {
        val tache = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvActionLibelle).text = tache.action
        // A null date, modifier or value clears that view, so a recycled row keeps no other
        // task's text.
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = tache.dateRealisation ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvModifier).text = tache.modifiePar ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvValue).text = tache.valeur ?: ""
        if(tache.status){
            holder.itemView.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.ic_tache_stat)
        }
        else{
            holder.itemView.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.ic_tache_state_false)
        }
    }

    inner class TacheHolder(view: View) : RecyclerView.ViewHolder(view),View.OnClickListener {
        internal val text: TextView = itemView.findViewById(R.id.tvActionLibelle)

        override fun onClick(v: View) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) when the row is no longer bound to
            // an item, and that value reaches the listener unchanged.
            mListener.onAdapterClick(adapterPosition)
        }

        init {
            view.setOnClickListener(this)
        }
    }


}
