/*
 * Shows one dossier document image in a zoomable PhotoView and restyles the host activity's
 * toolbar and window while the fragment is visible. newInstance packs an image path and a dossier
 * type into arguments, and onCreate reads them back. onCreateView injects the preferences, and
 * onViewCreated then loads the image from the stored base url joined to that path. onResume sets
 * the title, back icon, transparent system bars and a header background chosen by the dossier
 * type.
 */
package com.beldator.android.efficom.ui.dossiers.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.github.chrisbanes.photoview.PhotoView
import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.di.modules.GlideApp
import com.beldator.android.efficom.ui.dossiers.detailDossier.DetailDossierFragment
import com.beldator.android.efficom.utils.changeHeaderBackground

import javax.inject.Inject

/**
 * Argument key for the image path, which is relative: onViewCreated appends it to the base url
 * from preferences.
 */
const val SELECTED_DOCUMENT_URL = "SELECTED_DOCUMENT_URL"

class SingleDocumentFragment : Fragment() {

    @Inject
    lateinit var appSharedPrefs: UserSharedPrefs

    private var imageURL: String? = null
    /**
     * Starts empty but becomes null if the arguments lack the "DOSSIER_TYPE" key; only the exact
     * value "alert" selects the alert styling in onResume.
     */
    private var dossierAlert: String? = ""
    private val title: TextView?
        get() = activity?.findViewById(R.id.toolbarTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageURL = it.getString(SELECTED_DOCUMENT_URL)
            dossierAlert = it.getString("DOSSIER_TYPE")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_single_document, container, false)
        // Injection runs here so that appSharedPrefs is set before onViewCreated reads it; moving
        // it later would leave the lateinit field unset when the image loads.
        App.appComponent.inject(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image url is the base url and the path joined with no separator added, so the slash
        // must already be on one side; the placeholder shows until Glide finishes loading.
        val mPhotoView= view.findViewById<PhotoView>(R.id.selectedDocumentIV)
        GlideApp.with(requireActivity())
                .load(appSharedPrefs.url + imageURL)
                .placeholder(R.drawable.ic_placeholder_document)
                .into(mPhotoView)
    }

    override fun onResume() {
        super.onResume()
        title?.text = getString(R.string.detail_dossier)

        val back = activity?.findViewById<ImageView>(R.id.image_back_home)
        back?.visibility = View.VISIBLE
        // The title is stretched to fill its parent, with an end margin taken from the up_button
        // dimension.
        val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        lp.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = lp

        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
        window?.navigationBarColor = activity?.resources?.getColor(android.R.color.transparent)!!
        // Any type other than "alert", including null, falls to the dossier header and dossier
        // styling.
        if (dossierAlert == "alert") {
            window?.setBackgroundDrawableResource(R.drawable.alert_header)
            changeHeaderBackground(requireActivity(), DetailDossierFragment, "alert")
        } else {
            window?.setBackgroundDrawableResource(R.drawable.dossier_header)
            changeHeaderBackground(requireActivity(), DetailDossierFragment, "dossier")
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(imageURL: String, dossierAlert: String) =
                SingleDocumentFragment().apply {
                    arguments = Bundle().apply {
                        putString(SELECTED_DOCUMENT_URL, imageURL)
                        putString("DOSSIER_TYPE", dossierAlert)
                    }
                }
    }
}
