/*
 * Shows a titled list of items for single choice, lets the user filter it with a search box, and
 * reports the checked item to a listener when the dialog closes. newInstance packs the title and
 * list into the arguments. onCreate reads them back into title and data. onViewCreated builds the
 * adapter over a copy of data and wires up the list, the OK button and the search box. Each search
 * rebuilds the adapter contents from the full data and keeps the check on the same item if it is
 * still shown. onDismiss reads the checked position and calls mListener, which must be set before
 * the dialog closes.
 */
package com.beldator.android.efficom.ui.scan.fragment

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Dossier
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.ui.ContainerActivity
import java.io.Serializable
import java.util.Locale

class NumDossierDialogFragment<T> : DialogFragment() {

    /**
     * Argument keys, written by newInstance and read by onCreate.
     */
    private val paramTitle = "TITLE_PROGRESSBAR"
    private val paramListDossier = "PARAM_LIST_DOSSIERS"

    private var title: String = ""
    private var containerActivity: ContainerActivity? = null
    private lateinit var mAdapter: ArrayAdapter<T>
    /**
     * Full, unfiltered list. The adapter holds a copy, so filtering never shrinks this list.
     */
    private var data: ArrayList<T> = arrayListOf()
    /**
     * Must be set by the caller before the dialog is dismissed, or onDismiss throws. It is cleared
     * in onDetach.
     */
    internal var mListener: SingleSelectionListener<T>? = null

    interface SingleSelectionListener<T> {
        fun onDossierSelected(data: T, position: Int)
        fun onNothingSelected()
    }

    /**
     * data must be a non-null Serializable list such as an ArrayList, because onCreate casts it
     * back to ArrayList<T>.
     */
    fun newInstance(title: String, data: List<T>?): NumDossierDialogFragment<T> {
        val fragment = NumDossierDialogFragment<T>()
        val args = Bundle()
        args.putString(paramTitle, title)
        args.putSerializable(paramListDossier, data as Serializable)
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            @Suppress("UNCHECKED_CAST") data = it.getSerializable(paramListDossier) as ArrayList<T>
            title = it.getString(paramTitle, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_list_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.titleTV).text = title
        // The adapter gets its own copy, so mAdapter.clear() during a search leaves data intact.
        mAdapter = ArrayAdapter(
            requireContext(),
            R.layout.item_list_choice_single,
            ArrayList(data)
        )

        requireView().findViewById<ListView>(R.id.numDossierRV).run {
            // Single choice mode lets checkedItemPosition track one item, which both the search
            // and onDismiss read.
            choiceMode = ListView.CHOICE_MODE_SINGLE
            divider = ColorDrawable(resources.getColor(R.color.colorPrimary))
            dividerHeight = 1
            adapter = mAdapter
        }

        requireView().findViewById<ListView>(R.id.numDossierRV)
            ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                dismiss()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }

        // Only closes the dialog; the checked item is reported in onDismiss.
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
        }

        view.findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Both sides are lowercased with Locale.ROOT, so matching ignores case. An empty
                // query matches every item, which restores the full list.
                val query = newText.toString().lowercase(Locale.ROOT)
                val listDossiers = data.filterIsInstance<Dossier>()
                val result = ArrayList<Dossier>()

                // A dossier matches on its number, client last name or client first name
                for (dossier in listDossiers) {
                    // Each Dossier must have a non-null numcmde.
                    val numDossier = dossier.numcmde!!.lowercase(Locale.ROOT)
                    val nomClient = dossier.nomclient?.lowercase(Locale.ROOT)
                    val prenomClient = dossier.prenomclient?.lowercase(Locale.ROOT)
                    // The else chain adds each dossier at most once. For example, "mar" adds a
                    // dossier whose first name is "Marie" even if its number and last name do not
                    // match.
                    if (numDossier.contains(query) == true) {
                        result.add(dossier)
                    } else {
                        if (nomClient?.contains(query) == true) {
                            result.add(dossier)
                        } else {
                            if (prenomClient?.contains(query) == true) {
                                result.add(dossier)
                            }
                        }
                    }
                }

                val listDossierType = data.filterIsInstance<DossierType>()
                val resultDossierType = listDossierType.filter {
                    // A DossierType matches only on nom, which must be non-null.
                    it.nom!!.lowercase(Locale.ROOT).contains(query) == true
                }

                // The checked item keeps its check at its place in the filtered list, if it is there.
                val listView = requireView().findViewById<ListView>(R.id.numDossierRV)
                val checkedPosition = listView.checkedItemPosition
                // Read before clear(), while the position still refers to the old contents.
                val checkedItem = if (checkedPosition == ListView.INVALID_POSITION) null else mAdapter.getItem(checkedPosition)
                listView.clearChoices()
                mAdapter.clear()
                // If data holds no Dossier, the filtered types are shown; otherwise the filtered
                // dossiers are shown.
                if (listDossiers.isEmpty()) {
                    mAdapter.addAll(resultDossierType as Collection<T>)
                } else {
                    mAdapter.addAll(result as Collection<T>)
                }

                mAdapter.notifyDataSetChanged()
                // getPosition finds the item by equality. For example, an item checked at 5 that
                // ends up at 1 after filtering is re-checked at 1. If it was filtered out, the
                // result is -1 and nothing stays checked.
                val newPosition = if (checkedItem == null) -1 else mAdapter.getPosition(checkedItem)
                if (newPosition >= 0) listView.setItemChecked(newPosition, true)
                return false
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Throws if no listener was set, before any result is read.
        mListener ?: throw IllegalStateException("SingleSelectionListener can not be null")

        val lv: ListView = requireView().findViewById(R.id.numDossierRV)
        // The position is within the current, possibly filtered, adapter, not an index into data.
        val selectedPosition = lv.checkedItemPosition
        if (selectedPosition == ListView.INVALID_POSITION) {
            mListener?.onNothingSelected()
        } else {
            val selectedItem = mAdapter.getItem(selectedPosition)
            mListener?.onDossierSelected(selectedItem!!, selectedPosition)
        }

        super.onDismiss(dialog)
        onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Null when the host is not a ContainerActivity.
        containerActivity = context as? ContainerActivity
    }

    override fun onDetach() {
        super.onDetach()
        containerActivity = null
        // After a detach, a new listener must be set before the next dismiss.
        mListener = null
    }
}
