/*
 * Lays out a dossier's messages as chat bubbles. A row whose sender equals the current user's full
 * name uses item_msg_mine, and every other row uses item_msg_other. getItemViewType picks the type
 * for a position, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts back
 * to it, so all three must agree on ITEM_MINE and ITEM_OTHER. Messages arrive only through
 * setData, which redraws every row; until then the list is empty. Only the other party's rows
 * report taps to the listener.
 */
package com.beldator.android.efficom.ui.dossiers.messages

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Message
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.utils.GlobalAdapterClickListener

/**
 * View type codes returned by getItemViewType and compared in onCreateViewHolder and
 * onBindViewHolder.
 */
private const val ITEM_MINE = 0
private const val ITEM_OTHER = 1

class MessagesAdapter(private val currentUser: User,
                      private val mListener: GlobalAdapterClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setData is first called; getItemCount then reports 0 rows.
     */
    private var myData: List<Message>? = null

    inner class RecyclerViewHolderMine(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val message: TextView
        internal val tvDate: TextView


        init {
            message = itemView.findViewById(R.id.tvChatMsgMine)
            tvDate = itemView.findViewById(R.id.tvDateMsgMine)
            itemView.tag = this
        }
    }

    inner class RecyclerViewHolderOther(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val message: TextView
        internal val tvDate: TextView

        init {
            message = itemView.findViewById(R.id.tvChatMsg)
            tvDate = itemView.findViewById(R.id.tvDateMsg)
            itemView.tag = this
            // Only this holder takes clicks, so the current user's own messages ignore taps.
            itemView.setOnClickListener{mListener.onAdapterClick(adapterPosition)}
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        lateinit var holder: RecyclerView.ViewHolder
        val view: View


        if (viewType == ITEM_MINE) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_msg_mine, parent, false)
            holder = RecyclerViewHolderMine(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_msg_other, parent, false)
            holder = RecyclerViewHolderOther(view)
        }
        return holder
    }


    fun setData(data:List<Message>){
        myData = data
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        // A null list gives 0 rows, so nothing is bound before setData.
        return myData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val currentItem = myData?.get(position)
        if (holder.itemViewType == ITEM_MINE) {
            val myViewHolder = holder as RecyclerViewHolderMine
            // Html.fromHtml turns the HTML message text into styled text. Null text becomes an
            // empty string first.
            val spanned = Html.fromHtml(currentItem?.mailText ?: "")
            if (spanned.toString() != "")
                // Drops the line feeds that end the converted HTML text. Empty text clears the view.
                myViewHolder.message.text = spanned.trimEnd('\n')
            else myViewHolder.message.text = ""
            myViewHolder.tvDate.text = currentItem?.mailDate ?: ""
        } else {
            val otherViewHolder = holder as RecyclerViewHolderOther
            // Same handling as the ITEM_MINE branch, with the date set before the text.
            otherViewHolder.tvDate.text = currentItem?.mailDate ?: ""
            val spanned = Html.fromHtml(currentItem?.mailText ?: "")
            if (spanned.toString() != "")
                otherViewHolder.message.text = spanned.trimEnd('\n')
            else otherViewHolder.message.text = ""
        }
    }

    override fun getItemViewType(position: Int): Int {
        val message = myData?.get(position)
        // The comparison is case-sensitive, because ignoreCase is false. A sender "ABC" against
        // the full name "abc" gives ITEM_OTHER, and a null message also gives ITEM_OTHER.
        return if (message?.mailExpediteur.equals(currentUser.fullName, false)) {
            ITEM_MINE
        } else {
            ITEM_OTHER
        }
    }
}
