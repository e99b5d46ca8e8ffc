package com.beldator.android.efficom.utils

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.core.view.isVisible

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldator.android.efficom.R

/**
 * Bottom Sheet to Choose The Associated Archive
 * @property saveToArchive the listener used to return the choosed item to the caller
 * @property archivesNames the names of the archives to warp into a list
 * The defaults give the no-argument constructor that Android uses to re-create the sheet; such a
 * sheet has lost its caller's callback and list, so it closes.
 * */
class BottomSheetPopup(
    private val saveToArchive: (String) -> Unit = {},
    private val archivesNames: List<String> = listOf()
): BottomSheetDialogFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.archive_chooser_dialog_layout,container,false)
        val emptyText = view.findViewById<TextView>(R.id.emptyText)
        val listView = view.findViewById<ListView>(R.id.listOfArchives)
        val search = view.findViewById<EditText>(R.id.searchText)
        val createArchiveButton = view.findViewById<Button>(R.id.createNewArchive)
        // The raw search text is passed on as typed, including when it is empty.
        createArchiveButton.setOnClickListener{
            saveToArchive(search.text.toString())
            this.dismiss()
        }
        // With no archives, nothing is set as the adapter, so the list shows emptyText instead.
        if (archivesNames.isEmpty()){
            listView.emptyView = emptyText
        } else {
            listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, archivesNames)
        }

        //Implement on item click listener
        listView.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position).toString()
            saveToArchive(item)
            this.dismiss()
        }
        search.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Prefix match, case-sensitive. An empty query matches every name, so clearing the
                // field shows the full list again. For example, "Ar" matches "Archive1" but not
                // "archive1".
                val list = archivesNames.filter { it.startsWith(s.toString()) }
                if (list.isNotEmpty()){
                    listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, list)
                    listView.isVisible =true
                    createArchiveButton.isVisible = false
                }else {
                    listView.adapter = null
                    listView.isVisible =false
                    createArchiveButton.isVisible = true
                    createArchiveButton.text = getString(R.string.create_archive)  + " '${s}'"
                }
            }
            override fun afterTextChanged(s: Editable) {
            }
        })
        return view
    }
}
