/*
 * Shows folders in a RecyclerView, one row each, with the folder's name, entry count,
 * last-modified date and time, and a single- or multi-document icon. Rows are inflated once and
 * recycled, and each bind reads the folder from disk again. A tap passes the row's adapter
 * position to the listener's onAdapterClick.
 */
package com.beldator.android.efficom.ui.scan.archive

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R

import java.io.File
import java.util.Calendar
import java.util.Date

class ArchiveListAdapter(
    private val context: Activity,
    private val listOfFolders: List<File>,
    var listener: NewScanFragment
) :
    RecyclerView.Adapter<ArchiveListAdapter.ArchiveViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchiveViewHolder {
        //inflate the item layout
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_archive_layout, parent, false)

        return ArchiveViewHolder(v)
    }

    override fun onBindViewHolder(holder: ArchiveViewHolder, position: Int) {
        val folder = listOfFolders[position]
        val files = folder.listFiles()
        // listFiles gives null when the path is not a readable directory, and the !! then throws,
        // so each entry of listOfFolders must be an existing directory; the count includes
        // subfolders too.
        val numberOfFiles = files!!.size

        //Get directory name and time
        val directoryName = folder.name
        // lastModified is milliseconds since the epoch, or 0 if the folder is gone; the calendar
        // splits it into fields in the default time zone.
        val currentDate = Date(folder.lastModified())
        val cal = Calendar.getInstance()
        cal.time = currentDate

        //fill the item views
        holder.archiveName.text = directoryName.replace("...", " ")
        holder.archiveNumberOfPages.text =
            context.resources.getString(R.string.number_of_pages) + ": " + numberOfFiles
        // Calendar.MONTH counts from 0, hence plus(1): DAY_OF_MONTH 5 and MONTH 2 print as "5-3-"
        // and then the year, unpadded.
        holder.archiveDate.text =
            "${cal.get(Calendar.DAY_OF_MONTH)}-${cal.get(Calendar.MONTH).plus(1)}-${cal.get(
                Calendar.YEAR)}"
        // Calendar.HOUR_OF_DAY is the 24-hour field (0–23). Nothing is padded, so 15 h 5 min 9 s
        // shows as "15:5:9".
        holder.archiveHour.text =
            "${cal.get(Calendar.HOUR_OF_DAY)}:${cal.get(Calendar.MINUTE)}:${cal.get(Calendar.SECOND)}"

        //if the folder holds more than one file, set the archive image with the multiple documents image
        if (numberOfFiles > 1) {
            holder.archiveIcon.setImageResource(R.drawable.ic_multi_doc)
        } else {
            // a recycled row may still show the multiple documents image
            holder.archiveIcon.setImageResource(R.drawable.ds_ic_single_doc)
        }
    }

    override fun getItemCount(): Int {
        return listOfFolders.size
    }

    /**
     * Looks up the row's views once per inflated row so each bind reuses them; being inner lets it
     * reach listener.
     */
    inner class ArchiveViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal val archiveIcon: ImageView = itemView.findViewById(R.id.archiveIcon)
        internal val archiveDate: TextView = itemView.findViewById(R.id.archiveDate)
        internal val archiveHour: TextView = itemView.findViewById(R.id.archiveHour)
        internal val archiveName: TextView = itemView.findViewById(R.id.archiveName)
        internal val archiveNumberOfPages: TextView = itemView.findViewById(R.id.archiveNumberOfPages)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) if the row is no longer bound to an
            // item, and that value reaches the listener too.
            listener.onAdapterClick(adapterPosition)
        }
    }
}
