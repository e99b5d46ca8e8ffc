/*
 * Shows the document types of one dossier in a checkable list, lets the user narrow it by name,
 * and opens the documents of the checked types. onCreate reads the dossier id and alert from the
 * arguments bundle. onViewCreated then loads the types through DocumentsVM, keeps them in
 * listOfDocuments and builds a DocumentsTypeAdapter whose callbacks are updateSelectedTypes and
 * isSelectedType. Every search edit builds a new adapter on a filtered copy. The selection lives
 * only in selectedTypes and selectedTypesCount, so checks survive filtering. The visualize button
 * hands the selection, dossier id and alert to the next screen.
 */
package com.beldator.android.efficom.ui.dossiers.documents

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.utils.getOptions

import java.util.Locale

const val DOSSIER_PARAM = "dossier_id"

class DocumentsTab : Fragment() {
    private var dossierId: Int = 0
    private lateinit var documentsVM: DocumentsVM
    private lateinit var documentsList: RecyclerView
    private lateinit var visualizeButton: Button
    private lateinit var searchEditText: EditText
    private lateinit var emptyText: TextView
    /**
     * Comma-terminated ids of the checked types, newest first: checking 3 then 7 gives "7,3,".
     */
    private var selectedTypes = ""
    /**
     * Number of ids in selectedTypes, tested against the cap of five and by the visualize button.
     */
    private var selectedTypesCount = 0

    private var listOfDocuments: List<DossierType> = emptyList()

    /**
     * Nullable because Bundle.getString can return null; it is forwarded unchanged under the same
     * key when navigating.
     */
    private var dossierAlert: String? = ""

    companion object {
        @JvmStatic
        fun newInstance(dossierId: Int, dossierAlert: String) =
                DocumentsTab().apply {
                    arguments = Bundle().apply {
                        putInt(DOSSIER_PARAM, dossierId)
                        putString("DOSSIER_TYPE", dossierAlert)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match the ones newInstance writes; without arguments, dossierId stays 0.
        arguments?.let {
            dossierId = it.getInt(DOSSIER_PARAM)
            dossierAlert = it.getString("DOSSIER_TYPE")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_documents_tab, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        documentsVM = DocumentsVM.create()
        // The selection is reset whenever the view is rebuilt, so rows bound afterwards show as
        // unchecked.
        selectedTypes = ""
        selectedTypesCount = 0
        documentsList = view.findViewById(R.id.documentsTypes)
        visualizeButton = view.findViewById(R.id.visualize)
        searchEditText = view.findViewById(R.id.searchEditext)
        emptyText = view.findViewById(R.id.emptyText)
        documentsList.layoutManager = LinearLayoutManager(requireContext())
        // Observed with the view's lifecycle, so results are not delivered after the view is
        // destroyed.
        documentsVM.getListTypeParDossier(dossierId.toString()).observe(viewLifecycleOwner, Observer { it ->
            // An empty or missing result stops the progress bar and shows the empty text.
            view.findViewById<ProgressBar>(R.id.loadingProgress).visibility = View.INVISIBLE
            if (it.data.isNullOrEmpty()) emptyText.visibility = View.VISIBLE
            it.data?.let {
                // listOfDocuments is set only for a non-empty result, so search does nothing while
                // it is empty.
                if (it.count() > 0) {
                    listOfDocuments = it
                    documentsList.adapter = DocumentsTypeAdapter(listOfDocuments, ::updateSelectedTypes, ::isSelectedType)
                }
            }
        })
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (listOfDocuments.isNotEmpty()) {
                    emptyText.visibility = View.GONE
                    // A blank query restores the full list.
                    if (s.toString().isBlank()) {
                        documentsList.adapter = DocumentsTypeAdapter(listOfDocuments, ::updateSelectedTypes, ::isSelectedType)
                    } else {
                        // Case-insensitive substring match on nom: typing "FAC" keeps a type named
                        // "Facture".
                        if (listOfDocuments.filter { it.nom.lowercase(Locale.ROOT).contains(s.toString().lowercase(Locale.ROOT)) }.isEmpty()) {
                            emptyText.visibility = View.VISIBLE
                            // Clearing the adapter removes every row while the empty text is
                            // shown.
                            documentsList.adapter = null
                        } else {
                            documentsList.adapter = DocumentsTypeAdapter(listOfDocuments.filter { it.nom.lowercase(Locale.ROOT).contains(s.toString().lowercase(Locale.ROOT)) }, ::updateSelectedTypes, ::isSelectedType)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        visualizeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectedTypesCount > 0) {
                    val args = Bundle()
                    // Passed with its trailing comma, for example "7,3,".
                    args.putSerializable("SELECTED_DOCUMENTS_TYPE", selectedTypes)
                    args.putInt("SELECTED_DOSSIER_ID", dossierId)
                    args.putString("DOSSIER_TYPE", dossierAlert)

                    findNavController().navigate(R.id.from_detail_dossier_to_documents_list, args, getOptions())
                } else {
                    Toast.makeText(requireContext(), getString(R.string.select_one_doc), Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    // Whether a type id is in the comma-terminated list of checked ones
    fun isSelectedType(typeId: String) = ",$selectedTypes".contains(",$typeId,")

    // Keeps a comma-terminated list of the checked type ids, at most five of them
    fun updateSelectedTypes(typeId: String, addToTypes: Boolean, checkBox: CheckBox) {
        if (addToTypes) {
            // A sixth check is refused, and its checkbox, already toggled by the adapter, is
            // unchecked again.
            if (selectedTypesCount < 5) {
                selectedTypes = "$typeId,$selectedTypes"
                selectedTypesCount += 1
            } else {
                Toast.makeText(requireContext(), getString(R.string.reached_max_docs), Toast.LENGTH_SHORT).show()
                checkBox.isChecked = false
            }
        } else {
            // The leading comma puts a comma on both sides of every id, so "3" cannot match inside
            // "13": removing 3 turns ",7,3," into ",7," and then into "7,".
            selectedTypes = ",$selectedTypes".replace(",$typeId,", ",").removePrefix(",")
            selectedTypesCount -= 1
        }
    }
}
