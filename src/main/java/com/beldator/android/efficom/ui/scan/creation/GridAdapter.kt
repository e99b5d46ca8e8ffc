package com.beldator.android.efficom.ui.scan.creation

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.entities.Doc
import com.beldator.android.efficom.ui.scan.send_document.DocumentGridView

import javax.inject.Inject

/**
 * The element type in images depends on the flags: Uri for the plain scan grid, DocumentGridView
 * when fragmentIsSendFragment is true, and Doc when dossierDocuments is true. The casts throw
 * ClassCastException if the types don't match.
 */
class GridAdapter(
    context: Context,
    private val images: List<Any>,
    private val deleteImage: ((position: Int) -> Unit)?,
    private val fragmentIsSendFragment: Boolean = false,
    private val dossierDocuments: Boolean = false
) : ArrayAdapter<Any>(
    context,
    R.layout.item_gridview_san,
    images
) {

    @Inject
    lateinit var appSharedPrefs: UserSharedPrefs

    init {
        // appSharedPrefs is only set by this injection. It must run before a dossier row reads the
        // base URL.
        App.appComponent.inject(this)
    }

    /**
     * this grid adapter is used on 2 different sections in the app : Scan Screen & Dossier details
     * the [dossierDocuments] is true if it's used on dossier details fragment
     *
     * on the scan screen it has two possible grid item displays :
     * 1 - a simple image view built from an image uri ([fragmentIsSendFragment] is false)
     * 2 - an image view, a text view for the dossier number and another text view for the document type ([fragmentIsSendFragment] is true)
     */
    @SuppressLint("ViewHolder")
    override fun getView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        var grid = convertView
        val holder: ViewHolder
        // Cells are recycled. Views are inflated and their children cached in the tag only when
        // convertView is null; otherwise the cached holder is reused.
        if (grid == null) {
            grid = LayoutInflater.from(context).inflate(
                R.layout.item_gridview_san,
                null
            )
            holder = ViewHolder()
            holder.imageView = grid.findViewById<View>(
                R.id.documentImage
            ) as ImageView?
            holder.textViewsLayout = grid.findViewById<View>(
                R.id.documentInformations
            ) as LinearLayout?
            holder.numDossier = grid.findViewById<View>(
                R.id.selectedDossier
            ) as TextView?
            holder.typeDocument = grid.findViewById<View>(
                R.id.selectDocument
            ) as TextView?
            holder.checkbox = grid.findViewById<View>(
                R.id.selectImage
            ) as CheckBox?
            holder.deleteButton = grid.findViewById<View>(
                R.id.delete_image
            ) as ImageView?
            grid.tag = holder
        } else {
            holder = grid.tag as ViewHolder
        }


        //grid fragment creation & grid when get docs on the dossier detail screen
        if (dossierDocuments) {
            setupGridForDossierSection(holder, position)
        } else {
            setupGridForScanSection(holder, position)
        }

        return grid!!
    }

    private fun setupGridForScanSection(holder: ViewHolder, pos: Int) {
        if (!fragmentIsSendFragment) {

            //set the bg image to the grid item
            val img = images[pos]
            // getBitmap decodes the whole image on the calling thread each time the cell is bound.
            val bm =
                MediaStore.Images.Media.getBitmap(context.contentResolver, img as Uri)
            holder.imageView?.background = BitmapDrawable(context.resources, bm)

        } else {
            //set the bg image to the grid item
            val img = (images[pos] as DocumentGridView)
            val bm =
                MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(img.image))
            holder.imageView?.background = BitmapDrawable(context.resources, bm)
            //set NumDossier & TypeDocument to the grid item
            holder.textViewsLayout?.visibility = VISIBLE

            // A recycled cell is cleared of the dossier and type of the page it showed before.
            if (img.dossierNum != null)
                holder.numDossier?.text = "Dossier : ${img.dossierNum}"
            else holder.numDossier?.text = ""
            if (img.typeDocument != null)
                holder.typeDocument?.text = img.typeDocument
            else holder.typeDocument?.text = ""
        }

        // With only one image, its checkbox starts out checked.
        if (images.size == 1)
            holder.checkbox?.isChecked = true

        // The listener captures this bind's position. Each rebind replaces it, so a recycled cell
        // deletes its current item.
        holder.deleteButton?.setOnClickListener {
            deleteImage?.invoke(pos)
        }
    }

    private fun setupGridForDossierSection(holder: ViewHolder, pos: Int) {
        // Dossier cells hide selection and deletion and show only the image and a label.
        holder.checkbox?.visibility = GONE
        holder.deleteButton?.visibility = GONE
        holder.textViewsLayout?.visibility = VISIBLE
        holder.typeDocument?.visibility = GONE
        //load the document image into the grid item
        val doc = (images[pos] as Doc)
        val url = appSharedPrefs.getUrl()
        holder.imageView?.let { imageView ->
            Glide.with(context)
                .load(url + doc.image)
                .placeholder(R.drawable.ic_placeholder_document)
                .into(imageView)
        }
        //show the document type label in the dossier text view
        holder.numDossier?.text = doc.type_doc_libelle ?: ""
    }

    /**
     * Caches the child views of one grid cell. A field stays null when the layout has no matching
     * id.
     */
    class ViewHolder {
        var imageView: ImageView? = null
        var textViewsLayout: LinearLayout? = null
        var numDossier: TextView? = null
        var typeDocument: TextView? = null
        var deleteButton: ImageView? = null
        var checkbox: CheckBox? = null
    }
}
