/*
 * Shows a titled, searchable list in a dialog where several items can be checked, and passes the
 * checked items to a listener when the dialog closes. A caller builds the fragment through
 * newInstance, which stores the title and list in the arguments bundle. onCreate reads them back,
 * and onViewCreated builds the list view, its adapter and the search filter. The adapter holds its
 * own copy of the list, so filtering replaces the adapter's items while data keeps the full list.
 * onDismiss needs mListener to be set and reports either the checked items or that nothing was
 * checked; onDetach clears the listener.
 */
package com.beldator.android.efficom.ui.customViews

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView

import androidx.fragment.app.DialogFragment

import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Destinataire
import com.beldator.android.efficom.ui.ContainerActivity

import kotlinx.android.synthetic.main.fragment_list_dialog.view.*

import java.io.Serializable
import java.util.Locale

class MultipleChoiceDialogFragment<T> : DialogFragment() {

    private val PARAM_TITLE = "PARAM_TITLE"
    private val PARAM_LIST = "PARAM_LIST"
    private var title: String = ""
    private lateinit var mAdapter: ArrayAdapter<T>
    private var data: ArrayList<T> = ArrayList()

    private var containerActivity: ContainerActivity? = null
    var mListener: MultipleSelectionListener<T>? = null

    /**
     * Can be called on any instance. It returns a new fragment, and only its arguments bundle
     * carries the title and list.
     */
    fun newInstance(title: String, data: List<T>?) = MultipleChoiceDialogFragment<T>().apply {
        arguments = Bundle().apply {
            putString(PARAM_TITLE, title)
            putSerializable(PARAM_LIST, data as Serializable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The list is read back with an unchecked cast to ArrayList<T>. The title falls back
            // to an empty string.
            data = it.getSerializable(PARAM_LIST) as ArrayList<T>
            title = it.getString(PARAM_TITLE, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().titleTV.text = title
        // Copying data keeps the full list intact when the search handler clears the adapter.
        mAdapter = ArrayAdapter<T>(
            requireContext(),
            R.layout.item_list_choice_multiple,
            ArrayList<T>(data)
        )
        requireView().numDossierRV.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val divider = ColorDrawable(resources.getColor(R.color.colorPrimary))
        requireView().numDossierRV.divider = divider
        // The divider height is given in pixels.
        requireView().numDossierRV.dividerHeight = 1


        requireView().numDossierRV.adapter = mAdapter
        // This fires on ListView selection changes, such as keyboard or focus movement, not on
        // taps. A selection closes the dialog, while taps toggle the checks.
        requireView().numDossierRV.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    dismiss()
                }

            }

        requireView().btnOk.setOnClickListener {
            dismiss()
        }

        view.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                mAdapter.clear()
                // Only Destinataire elements are searched, so items of other types drop out once
                // the query changes. Matching is a case-insensitive substring test on nom: for
                // example, "al" keeps "Alpha" and drops "Beta".
                val list = data.filterIsInstance(Destinataire::class.java)
                mAdapter.addAll(list.filter {
                    it.nom.toLowerCase(Locale.ROOT)
                        .contains(newText.toString().toLowerCase(Locale.ROOT))
                } as ArrayList<T>)

                mAdapter.notifyDataSetChanged()
                // Returning false leaves the search view's default handling in place.
                return false
            }

        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This throws before any selection is read, so mListener must be assigned before the
        // dialog is dismissed and not cleared by onDetach.
        if (mListener == null) throw IllegalStateException("MultipleSelectionListener can not be null")
        with(requireView().numDossierRV) {
            if (checkedItemCount == 0) {
                mListener?.onNothingSelected()
            } else {
                val selectedItems: ArrayList<T> = arrayListOf()
                // Checked positions index the adapter's current (filtered) items, not data.
                (0 until mAdapter.count).forEach {
                    if (checkedItemPositions.get(it)) {
                        selectedItems.add(mAdapter.getItem(it)!!)
                    }
                }
                mListener?.onItemsSelected(selectedItems)
            }
        }
        super.onDismiss(dialog)
        onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host context is not a ContainerActivity.
        containerActivity = context as? ContainerActivity
    }

    override fun onDetach() {
        super.onDetach()

        containerActivity = null
        mListener = null
    }

    interface MultipleSelectionListener<T> {
        /**
         * onItemSelected a été déclenché
         */
        fun onItemsSelected(data: ArrayList<T>)

        /**
         * Aucun élément n'a été selectionné
         */
        fun onNothingSelected()
    }

}
