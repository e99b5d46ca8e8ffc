/*
 * Fetches a dossier's document list and document contents from the web service through Retrofit,
 * and caches the contents as files described by DocumentDbEntity rows. Results always come back
 * through a caller-visible MutableLiveData of Resource rather than as return values.
 * getDocumentsParDossier first checks the local database on the disk executor and either posts the
 * stored rows or clears them and starts the network call. Each base64 string from the server is
 * written to a file by saveBase64ToFile, which records the path in the shared field mFilePath. The
 * caller must read mFilePath right after a successful save to build the matching entity.
 */
package com.beldator.android.efficom.data.repositories

import android.content.Context
import android.util.Base64
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.beldator.android.efficom.App
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.UserSharedPrefs
import com.beldator.android.efficom.data.db.AppDatabase
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.data.entities.Document
import com.beldator.android.efficom.data.network.EfficomApi
import com.beldator.android.efficom.data.network.response_ws.AppException
import com.beldator.android.efficom.data.network.response_ws.Resource
import com.beldator.android.efficom.utils.AppExecutors
import com.beldator.android.efficom.utils.RequestUtils
import com.beldator.android.efficom.utils.isExternalStorageWritable
import com.beldator.android.efficom.utils.saveFileToInternalStorage
import com.beldator.android.efficom.utils.toBearer

import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import javax.inject.Inject

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The injected fields are filled in the init block, so they are usable as soon as the constructor
 * returns.
 */
class DocumentRepository {
    @Inject
    lateinit var app: App

    @Inject
    lateinit var sharedPrefs: UserSharedPrefs

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var mAppExecutors: AppExecutors

    @Inject
    lateinit var mDatabase: AppDatabase

    /**
     * Absolute path of the last file saved by saveBase64ToFile. It is lateinit and set only on a
     * successful save, so reading it before any save succeeds throws
     * UninitializedPropertyAccessException. Because it is overwritten by every save, it is only
     * meaningful right after the save that set it.
     */
    lateinit var mFilePath: String

    init {
        App.appComponent.inject(this)
    }

    /**
     * Returns an empty LiveData at once and fills it later from the Retrofit callback. If
     * getRetrofit returns null, the ?. chain skips the request and the LiveData never receives a
     * value.
     */
    fun getTypeDocumentParDossier(dvId: Int): MutableLiveData<Resource<List<Document>>> {
        val documentsLiveData: MutableLiveData<Resource<List<Document>>> = MutableLiveData()
        val user = sharedPrefs.fromShared()
        // The pair's first part is the base for the endpoint URL, and the second part is passed to
        // Retrofit as its base URL.
        val urlWithAppVersion = RequestUtils.getBaseUrlConfigByUrl(app, sharedPrefs.url, true)
        val credentials = RequestUtils.getRequestCredentialsByUser(user)
        val url = RequestUtils.getEndPointWithPrefix(urlWithAppVersion.first, "getDocuments")

        getRetrofit(urlWithAppVersion.second)?.getDocumentTypesParDossier(
            url,
            credentials.login,
            credentials.password,
            dvId,
            credentials.token.toBearer()
        )?.enqueue(object : Callback<Map<String, Document>> {
            override fun onResponse(
                call: Call<Map<String, Document>>,
                response: Response<Map<String, Document>>
            ) {
                // Only the map's values are used and the keys are dropped. A missing body gives an
                // error Resource carrying the empty_document_ws message.
                if (response.body()?.values != null) {
                    try {
                        val size = response.body()?.values?.toList()?.size
                        // A map with 0 entries gives an empty list, and a map with 1 entry gives a
                        // one-element list. A map with more entries is passed on whole, so a map
                        // of 3 entries becomes a list of 3 documents.
                        when {
                            (size == 0) -> {
                                documentsLiveData.value = Resource.success(ArrayList())
                            }
                            (size == 1) -> {
                                val document = response.body()?.values?.toList()
                                documentsLiveData.value = Resource.success(arrayListOf(document!![0]))
                            }
                            else -> {
                                val documents = response.body()?.values?.toList()
                                documentsLiveData.value = Resource.success(documents)
                            }
                        }
                    } catch (npe: NullPointerException) {
                        // A NullPointerException while building the list is reported as an empty
                        // success, not as an error.
                        documentsLiveData.value = Resource.success(ArrayList())
                    }
                } else {
                    documentsLiveData.value = Resource.error(
                        AppException(
                            Throwable(
                                app.resources.getString(
                                    R.string.empty_document_ws
                                )
                            )
                        )
                    )
                }
            }

            override fun onFailure(call: Call<Map<String, Document>>, t: Throwable) {
                // Transport-level failures, such as no connection or an unparseable body, arrive
                // here wrapped in AppException.
                documentsLiveData.value = Resource.error(AppException(t))
            }


        })
        return documentsLiveData
    }

    /**
     * This is a blocking database query, so it is only called from the disk executor.
     */
    private fun getDocumentsParDocumentTypeIdFromLocal(documentTypeId: Int): List<DocumentDbEntity> {
        return mDatabase.documentDao().getDocumentwithDocumentTypeId(documentTypeId)
    }

    // decide if documents should be retrieved from local persistence or from server
    private fun shouldFetchFromNetwork(documentTypeId: Int, updatedAt: String): Boolean {
        val localDocument = getDocumentsParDocumentTypeIdFromLocal(documentTypeId)
        if (localDocument.isEmpty()) return true

        // Only the first stored row's date is compared. For example, a local row dated 10:00
        // against a server date of 11:00 is before it and triggers a fetch. Equal dates keep the
        // local copy.
        val lastLocalUpdatedAt = localDocument[0].updatedAt
        // The server date string is parsed into the same date type that is stored in
        // DocumentDbEntity.updatedAt, so the two can be compared with before().
        val abstractUpdatedAt = Document.formatDate(updatedAt)

        if (lastLocalUpdatedAt.before(abstractUpdatedAt)) return true
        return false
    }

    // retreive the document from server
    private fun getDocumentParDossierFromNetwork(
        dvId: Int,
        typeDocumentId: Int,
        updatedAt: String,
        documentLiveData: MutableLiveData<Resource<List<DocumentDbEntity>>>
    ) {
        val user = sharedPrefs.fromShared()
        val urlWithAppVersion = RequestUtils.getBaseUrlConfigByUrl(app, sharedPrefs.url, true)
        val credentials = RequestUtils.getRequestCredentialsByUser(user)
        val url =
            RequestUtils.getEndPointWithPrefix(urlWithAppVersion.first, "getDocumentBase64")

        getRetrofit(urlWithAppVersion.second)?.getDocumentsParDossier(
            url,
            credentials.login,
            credentials.password,
            dvId,
            typeDocumentId,
            credentials.token.toBearer()
        )?.enqueue(object : Callback<Map<String, String>> {
            override fun onResponse(
                call: Call<Map<String, String>>,
                response: Response<Map<String, String>>
            ) {
                // Same branching as getTypeDocumentParDossier, but each value here is a base64
                // string. Any branch that saves files hops to the disk executor because the writes
                // block.
                if (response.body()?.values != null) {
                    try {
                        val size = response.body()?.values?.toList()?.size
                        when {
                            (size == 0) -> // zero document
                                documentLiveData.value = Resource.success(ArrayList())

                            (size == 1) -> mAppExecutors.diskIO.execute {
                                // only one document
                                val document = response.body()?.values?.toList()
                                // adding the image to internal storage
                                if (saveBase64ToFile(document!![0], app.applicationContext)) {
                                    // When saveBase64ToFile returns true, mFilePath holds the path
                                    // of the file that was just written.
                                    val abstractUpdatedAt = Document.formatDate(updatedAt)
                                    // The id is null and the fields are built from the request
                                    // arguments and the stored user's login and password, with
                                    // isFromLocal set to false.
                                    val mDocument = DocumentDbEntity(
                                        null,
                                        mFilePath,
                                        typeDocumentId,
                                        dvId,
                                        abstractUpdatedAt,
                                        "",
                                        isFromLocal = false,
                                        login = user.login,
                                        password = user.pwd
                                    )
                                    // setValue must run on the main thread, so the result is sent
                                    // there. The failure branch below uses postValue from the disk
                                    // thread instead.
                                    mAppExecutors.mainThread.execute {
                                        documentLiveData.value =
                                            Resource.success(arrayListOf(mDocument))
                                    }
                                } else {
                                    // A document that could not be saved gives an empty list.
                                    documentLiveData.postValue(Resource.success(ArrayList()))
                                }
                            }
                            else -> mAppExecutors.diskIO.execute {
                                // many documents case
                                val mList: ArrayList<DocumentDbEntity> = ArrayList()
                                // The strings are saved one after another on the same disk thread,
                                // and mFilePath is read right after each save, so each entity gets
                                // its own path. Failed saves are skipped: if the second of 3
                                // strings fails, the list holds 2 entities.
                                response.body()?.values?.toList()?.forEach {
                                    if (saveBase64ToFile(it, app.applicationContext)) {
                                        // Every entity in the batch gets the same date, taken from
                                        // the updatedAt argument.
                                        val abstractUpdatedAt = Document.formatDate(updatedAt)
                                        val mDocument = DocumentDbEntity(
                                            null,
                                            mFilePath,
                                            typeDocumentId,
                                            dvId,
                                            abstractUpdatedAt,
                                            "",
                                            isFromLocal = false,
                                            login = user.login,
                                            password = user.pwd
                                        )
                                        mList.add(mDocument)
                                    }
                                }
                                // One emission, once every document is saved.
                                mAppExecutors.mainThread.execute {
                                    documentLiveData.setValue(
                                        Resource.success(
                                            mList
                                        )
                                    )
                                }
                            }
                        }
                    } catch (npe: NullPointerException) {
                        // As in the listing call, a NullPointerException here yields an empty
                        // success.
                        documentLiveData.value = Resource.success(ArrayList())
                    }
                } else {
                    documentLiveData.value = Resource.error(
                        AppException(
                            Throwable(
                                app.resources.getString(
                                    R.string.empty_document_ws
                                )
                            )
                        )
                    )
                }
            }

            override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                // Network or parsing failures surface as an error Resource instead of a list.
                documentLiveData.value = Resource.error(AppException(t))
            }
        })
    }

    // get the documents from the local database or, when outdated, from the server
    fun getDocumentsParDossier(
        dvId: Int,
        typeDocumentId: Int,
        updatedAt: String,
        documentLiveData: MutableLiveData<Resource<List<DocumentDbEntity>>>
    ) {
        // The whole check runs on the disk executor because both shouldFetchFromNetwork and the
        // DAO calls query the database.
        mAppExecutors.diskIO.execute {
            // If the stored rows are current, they are posted as they are and no request is made.
            if (!shouldFetchFromNetwork(typeDocumentId, updatedAt)) {
                documentLiveData.postValue(
                    Resource.success(
                        getDocumentsParDocumentTypeIdFromLocal(
                            typeDocumentId
                        )
                    )
                )
            } else {
                // The stored rows for this document type are deleted before the fetch. A loading
                // state is then set on the main thread, because setValue requires it, and the
                // network call starts from there.
                mDatabase.documentDao().deleteAllDocumentsWithDocumentTypeId(typeDocumentId)
                mAppExecutors.mainThread.execute {
                    documentLiveData.value = Resource.loading(ArrayList())
                    getDocumentParDossierFromNetwork(
                        dvId,
                        typeDocumentId,
                        updatedAt,
                        documentLiveData
                    )
                }
            }
        }
    }


    /**
     * Returns true only when decoding, getting a target file and copying all bytes succeed, and in
     * that case it sets mFilePath. The I/O blocks, so callers run it on the disk executor.
     */
    fun saveBase64ToFile(base64Image: String, context: Context): Boolean {
        var inputStream: InputStream? = null
        var outputStreamWriter: OutputStream? = null
        var isSavedToStorage = false
        // The first 22 characters are dropped before decoding; a string shorter than that, or not
        // base64, is not saved.
        val imageByteArray = try {
            // substring throws StringIndexOutOfBoundsException and Base64.decode throws
            // IllegalArgumentException; both are RuntimeExceptions and are caught here.
            Base64.decode(base64Image.substring(22), Base64.DEFAULT)
        } catch (e: RuntimeException) {
            return false
        }
        // If the storage check fails or no target file is returned, nothing is written and the
        // result is false.
        if (isExternalStorageWritable()) {
            val pathFile = saveFileToInternalStorage(context)
            if (pathFile != null) {
                try {
                    // Bytes are copied in 4096-byte chunks. For example, 10000 bytes are written
                    // as 4096, 4096 and 1808, and then read returns -1 to end the loop.
                    val fileReader = ByteArray(4096)
                    inputStream = ByteArrayInputStream(imageByteArray)
                    outputStreamWriter = FileOutputStream(pathFile)

                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        outputStreamWriter.write(fileReader, 0, read)
                    }
                    outputStreamWriter.flush()
                    isSavedToStorage = true
                    // The path is recorded only after a full write and flush, so a failed save
                    // leaves the previous value in mFilePath.
                    mFilePath = pathFile.absolutePath
                } catch (e: IOException) {
                    isSavedToStorage = false
                    Log.d("DocRepo", e.message ?: "Error")
                } finally {
                    // Both streams are closed whether the copy succeeded or threw.
                    inputStream?.close()
                    outputStreamWriter?.close()
                }
            } else {

                isSavedToStorage = false
            }
        } else {
            isSavedToStorage = false
        }
        return isSavedToStorage
    }

    // initialisation de retrofit
    private fun getRetrofit(url: String? = null): EfficomApi? {
        // A new Retrofit instance is built on every call, using the given base URL or else
        // sharedPrefs.url. baseUrl throws IllegalArgumentException for a malformed URL or one not
        // ending in "/". That exception is caught and null is returned, so callers skip the
        // request.
        return try {
            Retrofit.Builder()
                .baseUrl(url ?: sharedPrefs.url)
                .client(RequestUtils.getOkHttpClientByUrl(app, sharedPrefs))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EfficomApi::class.java)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }
}
