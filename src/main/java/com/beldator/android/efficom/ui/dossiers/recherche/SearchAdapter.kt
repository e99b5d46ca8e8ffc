/*
 * Shows a list of Search entries as rows, each with a name, an icon and a current value with a
 * clear button. A blank value (empty or whitespace only) shows the plain icon and hides the clear
 * button. Any other value shows the enabled icon, the clear button and the value text. Row clicks
 * and clear clicks go to the listener as adapter positions, which index into the same list.
 */
package com.beldator.android.efficom.ui.dossiers.recherche

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Search
import com.beldator.android.efficom.utils.ACTIVITY_VALUES

/**
 * The listener receives positions into this list, so it must read entries from the same list.
 */
class SearchAdapter(private val list: ArrayList<Search>, val mListener: SearchListDialogFragment.Listener) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val search = list[position]
        holder.text.text = search.name
        if (search.value.isBlank()) {
            holder.icon.setImageResource(search.resId)
            // INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
            holder.btnClear.visibility = View.INVISIBLE
            holder.value.text = ""
        } else {
            holder.icon.setImageResource(search.resIdEnabled)
            holder.btnClear.visibility = View.VISIBLE
            if(search.name == "Activité"){
                // The stored value is an activity code; show its label instead
                val key = ACTIVITY_VALUES.keys.firstOrNull { ACTIVITY_VALUES.get(it) == search.value.toInt()}
                holder.value.text = key
            }else{
                holder.value.text = search.value

            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Inner so the click handlers can reach the adapter's mListener.
     */
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_search_list_dialog_item, parent, false)) {

        internal val text: TextView = itemView.findViewById(R.id.text)
        internal val icon: ImageView = itemView.findViewById(R.id.icon)
        internal val btnClear: ImageView = itemView.findViewById(R.id.btnClear)
        internal val value: TextView = itemView.findViewById(R.id.tvValue)

        init {
            itemView.setOnClickListener {
                // Reports the holder's position at click time, not the one it was bound with.
                mListener.onSearchClicked(adapterPosition)
            }
            btnClear.setOnClickListener {
                mListener.onClearValueClicked(adapterPosition)
            }
        }
    }
}
