/*
 * Shows the images of one dossier's documents in a grid and opens a single document when one is
 * tapped. onCreate reads the dossier id, the document types and the dossier kind from the
 * arguments. onViewCreated starts the request through DocumentsVM and fills the grid from the
 * response. onResume restyles the host activity's toolbar and window for that dossier kind.
 * listOfImages is set only when the response succeeds, and onItemClick reads it with the tapped
 * position.
 */
package com.beldator.android.efficom.ui.dossiers.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Doc
import com.beldator.android.efficom.ui.dossiers.detailDossier.DetailDossierFragment
import com.beldator.android.efficom.ui.scan.creation.GridAdapter
import com.beldator.android.efficom.utils.changeHeaderBackground
import com.beldator.android.efficom.utils.getOptions
import com.beldator.android.efficom.utils.showLoading

/**
 * Argument keys shared by newInstance, onCreate and onItemClick.
 */
const val SELECTED_DOCUMENTS_TYPE = "SELECTED_DOCUMENTS_TYPE"
const val SELECTED_DOSSIER_ID = "SELECTED_DOSSIER_ID"

class DocumentGridView : Fragment(), AdapterView.OnItemClickListener {
    private lateinit var documentsVM: DocumentsVM
    private var typesOfDocuments: String? = null
    private var dossierId: Int? = null
    /**
     * "alert" selects the alert header in onResume; any other value, including null, selects the
     * dossier header.
     */
    private var dossierAlert: String? = ""
    private lateinit var gridView: GridView
    /**
     * Set only together with the grid adapter, so the grid has no items to tap before this list
     * exists.
     */
    private lateinit var listOfImages: List<Doc>
    // Looked up on each use: the fragment has no activity yet when it is built.
    private val title: TextView? get() = activity?.findViewById(R.id.toolbarTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            typesOfDocuments = it.getString(SELECTED_DOCUMENTS_TYPE)
            // getInt returns 0 for a missing key, so this is never null once arguments exist.
            dossierId = it.getInt(SELECTED_DOSSIER_ID)
            // Plain key that must match the one written in newInstance and forwarded in
            // onItemClick.
            dossierAlert = it.getString("DOSSIER_TYPE")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_document_grid_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        documentsVM = DocumentsVM.create()
        gridView = view.findViewById(R.id.gridViewImages)

        val loading = showLoading(requireContext(), getString(R.string.loading))
        loading?.show()

        // The last character of the document types string is dropped before the request
        documentsVM.getDocImagesOfDossier(dossierId ?: 0, typesOfDocuments?.substring(0, typesOfDocuments?.length!! - 1) ?: ""  ).observe(
            viewLifecycleOwner) { webData ->
            webData?.let {
                // The loader is closed for any non-null response, failed or not; a null response
                // leaves it showing.
                loading?.dismiss()
                // Success needs result code 0 and at least one document; otherwise the empty-state
                // text is shown.
                if(it.code == 0 && !it.docs.isNullOrEmpty()) {
                    listOfImages = it.docs
                    // The adapter gets the same list as listOfImages, so grid positions index that
                    // list directly.
                    gridView.adapter = GridAdapter(requireContext(), it.docs, null, dossierDocuments = true)
                } else {
                    val empty = view.findViewById<TextView>(R.id.emptyGridView)
                    empty.visibility = View.VISIBLE
                }
            }
        }

        // Set before data arrives; taps can only occur once the adapter has supplied items.
        gridView.onItemClickListener = this
    }

    override fun onResume() {
        super.onResume()
        title?.text = getString(R.string.detail_dossier)
        activity?.findViewById<ImageView>(R.id.favorite_button)?.visibility = View.VISIBLE
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // The title spans the full width minus an end margin the size of the up_button dimension.
        params.marginEnd = activity?.resources!!.getDimensionPixelSize(R.dimen.up_button)
        activity?.findViewById<TextView>(R.id.toolbarTitle)?.apply {
            layoutParams = params
        }

        val window = activity?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = activity?.resources!!.getColor(android.R.color.transparent)
        window?.navigationBarColor = activity?.resources!!.getColor(android.R.color.transparent)

        // Exact, case-sensitive match on the dossier kind argument.
        if (dossierAlert == "alert") {
            window?.setBackgroundDrawableResource(R.drawable.alert_header)
            requireActivity().changeHeaderBackground(DetailDossierFragment, "alert")
        } else {
            window?.setBackgroundDrawableResource(R.drawable.dossier_header)
            requireActivity().changeHeaderBackground(DetailDossierFragment, "dossier")
        }

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val bundle = Bundle()
        // The position indexes the list the adapter was built from.
        bundle.putString("SELECTED_DOCUMENT_URL", listOfImages[position].image)
        bundle.putString("DOSSIER_TYPE", dossierAlert)
        // Same action id that DocumentGridViewDirections exposes, but here with the URL and
        // dossier kind in the bundle.
        findNavController().navigate(R.id.from_grid_to_one_document, bundle, getOptions()
        )
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance(types: String, dossierId: Int, dossierAlert: String) =
            DocumentGridView().apply {
                // These keys are the ones onCreate reads back.
                arguments = Bundle().apply {
                    putString(SELECTED_DOCUMENTS_TYPE, types)
                    putString("DOSSIER_TYPE", dossierAlert)
                    putInt(SELECTED_DOSSIER_ID, dossierId)
                }
            }
    }
}
