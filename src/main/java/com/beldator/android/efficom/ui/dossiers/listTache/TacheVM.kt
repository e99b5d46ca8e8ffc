/*
 * Holds a dossier's task list for a fragment and fetches it through the injected TacheRepository.
 * getTachesParDossier replaces the taches LiveData itself, so observers must attach after calling
 * it.
 */
package com.beldator.android.efficom.ui.dossiers.listTache

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.Tache
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.data.repositories.TacheRepository

import javax.inject.Inject

class TacheVM : ViewModel() {
    companion object {
        fun create(holder: Fragment): TacheVM {
            return ViewModelProviders.of(holder).get(TacheVM::class.java)
        }
    }

    @Inject
    lateinit var tacheRepository : TacheRepository

    var taches = MutableLiveData<Resource<List<Tache>>>()

    init {
        App.appComponent.inject(this)
    }

    fun getTachesParDossier(dvId:Int){
        // Fetches only while no data is held. Once a list is loaded, a call with another dvId
        // keeps the old list.
        if(taches.value?.data == null){
            taches = tacheRepository.getListTachesParDossier(dvId)
        }
    }

    fun isPreced(tache:Tache):Boolean{
        return tache.isAllowed()
    }
}
