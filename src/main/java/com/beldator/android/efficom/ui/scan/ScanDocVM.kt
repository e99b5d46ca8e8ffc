/*
 * Backs the document scanning screens by storing and querying scanned document records in the
 * local database, exposing dossiers and their types from the repository, and building send
 * requests from a bitmap plus the stored user credentials. Dependencies are injected during
 * construction, so every member can use them once the object exists. Database reads run on the IO
 * dispatcher through liveData builders that each emit a single result. Each send replaces
 * sendDocumentResponseLiveData with a new LiveData, so the response must be observed after the
 * send call. The grid selection is saved to shared preferences as Gson JSON and read back from
 * there.
 */
package com.beldator.android.efficom.ui.scan

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import com.google.gson.Gson
import com.beldator.android.efficom.App
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.data.entities.Dossier
import com.beldator.android.efficom.data.entities.DossierType
import com.beldator.android.efficom.data.entities.SendDocumentNetworkModel
import com.beldator.android.efficom.data.entities.User
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.data.repositories.SendDocRepository
import com.beldator.android.efficom.ui.scan.send_document.DocumentGridView
import com.beldator.android.efficom.utils.fromBitmapToBase64
import java.io.File
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException

class ScanDocVM : ViewModel() {

    @Inject
    lateinit var mDatabase: AppDatabase

    @Inject
    lateinit var sendDocRepository: SendDocRepository

    @Inject
    lateinit var userSharedPrefs: UserSharedPrefs

    init {
        // Must run before any lateinit field is touched, otherwise they throw
        // UninitializedPropertyAccessException.
        App.appComponent.inject(this)
    }

    /**
     * Response of the last document sent
     */
    var sendDocumentResponseLiveData: LiveData<Resource<String>> = MutableLiveData()

    val connectedUser: User
        get() {
            // Read from preferences on every access; nothing is cached here.
            return userSharedPrefs.fromShared()
        }

    suspend fun saveImageToDB(document: DocumentDbEntity) {
        mDatabase.documentDao().insert(document)
    }

    fun getImagesByUri(file: File): LiveData<DocumentDbEntity> = liveData(Dispatchers.IO) {
        emit(mDatabase.documentDao().getDocumentsByPath(file.absolutePath))
    }

    fun deleteImageFromDB(id: Int) {
        // Runs in GlobalScope, so the delete is not cancelled when this ViewModel is cleared.
        GlobalScope.launch {
            mDatabase.documentDao().deleteDocumentById(id)
        }
    }

    fun getUserImages(userId: Int, url: String): LiveData<List<DocumentDbEntity>> =
        liveData(Dispatchers.IO) {
            val docsList = mDatabase.documentDao().getAllDocumentsByUserID(userId)
            // Drops every document whose path contains url, e.g. url "site" removes
            // "/files/site/a.jpg" but keeps "/files/other/b.jpg".
            val filteredList = docsList.filter { !it.path.contains(url) }

            emit(filteredList)
        }

    val listDossierLiveData: LiveData<Resource<List<Dossier>>>
        get() = sendDocRepository.listDossierLiveData


    val URL: String
        get() = userSharedPrefs.url

    val userURL: String
        get() = userSharedPrefs.url.replace("https://", "").replace("http://", "").replace(".", "-")
            .replace("/", "")

    fun getListTypeParDossier(numDossier: String): LiveData<Resource<List<DossierType>>> {
        return sendDocRepository.getListTypeParDossier(numDossier)
    }

    @Throws(JSONException::class)
    fun sendDocument(
        image: Bitmap?,
        numCmd: String?,
        typeDocument: String?,
        affaire: String?
    ) {
        val user = userSharedPrefs.fromShared()
        val model = SendDocumentNetworkModel(
            user.login,
            user.pwd,
            image.fromBitmapToBase64(),
            numCmd,
            typeDocument,
            null,
            affaire
        )

        // Reassigns the reference, so observers of the previous LiveData never receive this
        // response.
        sendDocumentResponseLiveData = sendDocRepository.sendDocument(model)
    }


    @Throws(JSONException::class)
    fun sendDocument(image: Bitmap?, qrCode: String? = null) {
        val user = userSharedPrefs.fromShared()
        val model = SendDocumentNetworkModel(
            user.login,
            user.pwd,
            image.fromBitmapToBase64(),
            null,
            null,
            qrCode,
            null
        )

        sendDocumentResponseLiveData = sendDocRepository.sendDocument(model)
    }

    companion object {
        fun create(): ScanDocVM {
            val factory = ViewModelProvider.NewInstanceFactory()
            // Builds a fresh instance each call, not retained by any ViewModelStore.
            return factory.create(ScanDocVM::class.java)
        }
    }

    /**
     * Save user selection data to shared pref
     */
    fun saveUserImageSelection(listOfDocument: MutableList<DocumentGridView>?) {
        if (listOfDocument == null)
            // A null list is passed straight through instead of being serialized.
            userSharedPrefs.saveUserSelection(null)
        else {
            val jsonString = Gson().toJson(listOfDocument).toString()
            userSharedPrefs.saveUserSelection(jsonString)
        }
    }

    fun getUserSelection(): ArrayList<DocumentGridView> = userSharedPrefs.getSelection()
}
