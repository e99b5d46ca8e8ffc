/*
 * Shows a bottom sheet listing two fixed search choices, by QR code and by name. Tapping a row
 * passes its adapter position to a Listener and then dismisses the sheet. The listener is found in
 * onAttach and cleared in onDetach, so taps made while the sheet is detached have no effect. The
 * inner adapter binds each item's name and first icon resource to a row.
 */
package com.beldator.android.efficom.ui.dossiers.recherche

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Search

class SearchListDialogFragment : BottomSheetDialogFragment() {


    private var mListener: Listener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Row order sets the reported positions: 0 for the QR code choice and 1 for the name
        // choice.
        val mList = ArrayList<Search>()
        mList.add(
            Search(
                R.drawable.qr_code_vector,
                R.drawable.qr_code_vector_yellow, "Recherche par QRcode", "", ""
            )
        )
        mList.add(
            Search(
                R.drawable.ic_search,
                R.drawable.ic_search, "Recherche par nom", "", ""
                ))

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
        }
        val mAdapter = SearchAdapter(mList)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred, and the host context is used when there is no parent;
        // if neither implements Listener, the cast throws a ClassCastException on attach.
        mListener = (parentFragment ?: context) as Listener
    }

    override fun onDetach() {
        mListener = null
        super.onDetach()
    }

    /**
     * Callers get a position rather than an item, so the meaning of each position depends on the
     * list the caller shows.
     */
    interface Listener {
        fun onSearchClicked(position: Int)
        fun onClearValueClicked(position: Int)
    }

    inner class ViewHolder internal constructor(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.item_search_dossier,
                parent,
                false
            )
        ) {

        val text: TextView = itemView.findViewById(R.id.text)
        val icon: ImageView = itemView.findViewById(R.id.icon)

        init {
            itemView.setOnClickListener{
                mListener?.let {
                    // The sheet is dismissed only when a listener is present; with no listener the
                    // tap does nothing.
                    it.onSearchClicked(adapterPosition)
                    this@SearchListDialogFragment.dismiss()
                }
            }
        }
    }

    private inner class SearchAdapter internal constructor( private val list: ArrayList<Search>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.text.text = item.name
            // Only the first drawable of each Search item is shown here.
            holder.icon.setImageResource(item.resId)
        }

        override fun getItemCount(): Int {
            return list.size
        }


    }

}
