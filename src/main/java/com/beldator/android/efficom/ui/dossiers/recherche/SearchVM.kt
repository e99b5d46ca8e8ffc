/*
 * Holds the search form's criteria and turns them into a web-service request body. The init block
 * builds five criteria in a fixed order, each starting with an empty value and a key from
 * SEARCH_WS_PARAMS. The fragment passed to create scopes the instance, so its list survives
 * configuration changes. constructSearchRequest later reads each criterion's value and key to
 * build the JSON.
 */
package com.beldator.android.efficom.ui.dossiers.recherche

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Search
import com.beldator.android.efficom.utils.SEARCH_WS_PARAMS
import org.json.JSONObject

class SearchVM : ViewModel() {

    internal var myList : ArrayList<Search> = ArrayList()

    companion object {
        fun create(host: Fragment): SearchVM {
            return ViewModelProviders.of(host).get(SearchVM::class.java)
        }
    }

    /**
     * Uses the same date for both bounds, so the filter covers exactly one day.
     */
    private fun getDateFilter(date : String ) : JSONObject {

        return JSONObject().apply {
            put("to_date", date)
            put("from_date", date)
            put("date_cible", "gestion")
            put("list_choices", "1")
            put("date_compare_to", "today")
            put("date_compare_operator", "=")
            put("date_compare_to_value", "")
        }
    }

    /**
     * Writes one key per criterion, including empty values. JSONObject.put replaces an existing
     * key, so a repeated wsName keeps only its last value. The two fixed keys are written last and
     * override any criterion with the same key. Example: a criterion with key "x" and value ""
     * adds "x":"" alongside client_info and cond_recherche.
     */
    fun constructSearchRequest(list : ArrayList<Search>) : JSONObject {
        return JSONObject().apply {
            for (item in list) {

                // The creation date is sent as a nested date filter object
                if (item.name == "Date de création") {
                    put(item.wsName, getDateFilter(item.value))
                } else {
                    put(item.wsName, item.value)
                }
            }
            put("client_info", "client_fg")
            put("cond_recherche", "contient")
        }

    }

    /**
     * Throws IllegalStateException at construction if any label is missing from SEARCH_WS_PARAMS.
     */
    init {
        myList.add(Search(R.drawable.cmd_icon, R.drawable.cmd_icon, "N° commande", "", SEARCH_WS_PARAMS["N° commande"] ?: error("")))
        myList.add(Search(R.drawable.client_icon, R.drawable.client_icon, "Client", "", SEARCH_WS_PARAMS["Client"] ?: error("")))
        myList.add(Search(R.drawable.immat_icon, R.drawable.immat_icon, "N° Immat.", "", SEARCH_WS_PARAMS["N° Immat."] ?: error("")))
        myList.add(Search(R.drawable.immat_icon, R.drawable.immat_icon, "Activité", "", SEARCH_WS_PARAMS["Activité"] ?: error("")))
        myList.add(Search(R.drawable.ic_calendar, R.drawable.ic_calendar, "Date de création", "", SEARCH_WS_PARAMS["Date de création"] ?: error("")))
    }

}
