/*
 * Holds the LiveData streams behind the dossier screens and fills them from DossierRepository,
 * injected in init through App.appComponent. Each fetch method replaces its property with the
 * LiveData the repository returns, so a screen should observe the property only after calling the
 * fetch, because observers left on the replaced object receive nothing new. The list fetches
 * replace listDossier only while it has no value yet. The QR code, alert list, acquittal and alert
 * detail fetches replace their property on every call.
 */
package com.beldator.android.efficom.ui.dossiers

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonElement
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.entities.DossierComplet
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.data.repositories.DossierRepository
import com.beldator.android.efficom.utils.DOSSIER_COMPLETE
import javax.inject.Inject
import org.json.JSONObject

/**
 * ViewModel pour les dossiers - il gère la récupération des dossiers par une intéraction avec le repository
 */
class DossierVm() : ViewModel() {
    @Inject
    lateinit var dossierRepository: DossierRepository
    /**
     * Starts as an empty MutableLiveData with a null value, which is what lets the first list
     * fetch through.
     */
    var listDossier: LiveData<Resource<List<DossierComplet>>> = MutableLiveData()

    var alertList: LiveData<JsonElement> = MutableLiveData()
    var aquiterResponse: LiveData<JsonElement> = MutableLiveData()

    var alert: LiveData<JsonElement> = MutableLiveData()
    var dossier: LiveData<Resource<DossierComplet>>? = null
        init {
            App.appComponent.inject(this)
            // The property initializers above run before this block, so dossier is null here and
            // always ends up as an empty MutableLiveData after construction.
            if (dossier == null) {
                dossier = MutableLiveData()
            }
        }

    /**
     * Any other type, or a null filter even with the complete type, loads incomplete dossiers.
     */
    fun getListDossiers(dossierType: Int, filter: String?) {
        // le type 88 correspond à une recherche de dossiers complets avec filtre
        if (dossierType == DOSSIER_COMPLETE && filter != null) {
            getListDossiersComplets(filter)
        } else {
            getListDossiersIncomplets()
        }
    }

    private fun getListDossiersComplets(filter: String) {
        if (listDossier.value == null) {
            // filter must be a JSON object string, or JSONObject throws JSONException; once
            // listDossier holds a value, a later search with another filter keeps the old list.
            listDossier = dossierRepository.rechercheDossiers(JSONObject(filter))
        }
    }

    private fun getListDossiersIncomplets() {
        if (listDossier.value == null) {
            listDossier = dossierRepository.getDossiersIncomplets()
        }
    }

    fun getDossierParQrCode(qrCode: String) {
        dossier = dossierRepository.getDossierParQRCode(qrCode)
    }

    fun fetchAlertList() {
        alertList = dossierRepository.getAlerts()
    }

    fun aquitterAlert(alertId: String, dvfgId: String, flagId: String) {
        aquiterResponse = dossierRepository.aquiterAlert(alertId,dvfgId,flagId)
    }

    fun alertDetail(alertId: Int?) {
        alert = dossierRepository.detailDossier(alertId)
    }
    companion object {
        fun create(holder: Fragment): DossierVm{
            return ViewModelProviders.of(holder).get(DossierVm::class.java)
        }
    }
}
