/*
 * Chooses how a task is displayed from its type and receives it on validation, with
 * TacheRepository injected in init through App.appComponent.
 */
package com.beldator.android.efficom.ui.dossiers.detailTache

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.Tache
import com.beldator.android.efficom.data.repositories.TacheRepository
import javax.inject.Inject

class TacheDetailVm : ViewModel() {
    @Inject
    lateinit var tacheRepository: TacheRepository

    init {
        App.appComponent.inject(this)
    }

    fun prepareViews(tache: Tache?, callback: DetailTacheFragment.IprepareView) {
        // The match is exact, accents and case included: a typeTache of Numérique calls
        // typeNumerique, while a null task or an unknown type calls no callback.
        when (tache?.typeTache) {
            "Numérique" -> callback.typeNumerique()
            "Auto" -> callback.typeAuto()
            "date" -> callback.typeDate()
            "case à cocher" -> callback.typeCheckbox()
            "Saisie libre" -> callback.typeSaisieLibre()
        }
    }

    fun validate(tache: Tache?) {
      when(tache?.action){
          "Numérique" -> null
          "date" -> null
          "case à cocher" -> null
          "Saisie libre" -> null
      }

    }


    companion object {
        /**
         * Scoped to the given fragment, so repeated calls from the same fragment return one
         * instance.
         */
        fun create(holder: Fragment): TacheDetailVm {
            return ViewModelProviders.of(holder).get(TacheDetailVm::class.java)
        }
    }

}
