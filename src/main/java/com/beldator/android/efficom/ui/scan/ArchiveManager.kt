package com.beldator.android.efficom.ui.scan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ArchiveManager(private val context: Context) {

    //Opérations sur les fichiers
    fun createNewArchiveFolder(environmentName: String, userIPN: String, archiveName : String): Boolean {
        // Returns false only on IllegalArgumentException, which getDir throws when environmentName
        // contains a path separator.
        return try {
            val folder = context.getDir(environmentName, Context.MODE_PRIVATE)

            val userIPNFolder = File("${folder.absolutePath}${File.separator}${userIPN}")
            val archiveNameFolder = File("${userIPNFolder.absolutePath}${File.separator}${archiveName}")

            if (!userIPNFolder.exists())
                userIPNFolder.mkdirs()

            if (!archiveNameFolder.exists()) {
                archiveNameFolder.mkdirs()
            }
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    fun deleteFolder(file: File) {
        if (file.isDirectory) {
            // Only direct children are removed; File.delete does not remove a directory that still
            // has content.
            if (file.listFiles().size != 0)
                file.listFiles().forEach { child ->
                    child.delete()
                }
        }
        file.delete()
    }

    fun getAllArchiveFolders(environmentName : String, userIPN: String): List<File> {

        // getDir stores folders as "app_" plus the name under dataDir; names must match whole, so
        // that one server or user never reads another's folder.
        val environmentFolder = context.dataDir.listFiles().find { file ->
            file.name == "app_$environmentName"
        }
        val userIPNFolder = environmentFolder?.listFiles()?.find { file ->
            file.name == userIPN
        }

        return userIPNFolder?.listFiles()?.asList() ?: listOf()

    }

    fun saveImagesToArchive(listOfImages: List<Uri>, archive: File, saveInDB : (imagePaths : List<String>) -> Boolean): MutableLiveData<Boolean> {
        val imagesSavedInArchive = mutableListOf<String>()
        // Stays null when listOfImages is empty, so observers can tell that apart from a false
        // result.
        val wasSavingSuccessful = MutableLiveData<Boolean>(null)

        for (uri in listOfImages) {
            val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)

            // Name is a 10-second time bucket plus a random suffix that createTempFile picks among
            // the names no file of the archive has, e.g. "170000000" + "8124…" +
            // "_img_archive_scan.jpg".
            val file = File.createTempFile("${System.currentTimeMillis() / 10000}", "_img_archive_scan.jpg", archive)

            val fos = FileOutputStream(file)

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
            fos.flush()
            fos.close()
            imagesSavedInArchive.add(file.absolutePath)
        }

        if (listOfImages.isNotEmpty()) {
            // setValue must run on the main thread, so this method must be called from it.
            wasSavingSuccessful.value = saveInDB(imagesSavedInArchive)
        }

        return wasSavingSuccessful
    }

    @Throws(IOException::class)
    fun saveOldImages(listOfImages: List<Bitmap>, archive: File, saveInDB: (imagePaths: List<String>) -> Unit) {
        val imagesSavedInArchive = mutableListOf<String>()

        for (bitmap in listOfImages) {

            // The time bucket is shared by the whole batch; createTempFile adds a suffix that no
            // file of the archive has yet.
            val file = File.createTempFile("${System.currentTimeMillis() / 10000}", "_img_archive_scan.jpg", archive)

            val fos = FileOutputStream(file)

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
            fos.flush()
            fos.close()
            imagesSavedInArchive.add(file.absolutePath)
        }

        if (listOfImages.isNotEmpty()) {
            saveInDB(imagesSavedInArchive)
        }
    }

    fun getOldScannedImages(listOfImageNames: List<String>): List<Bitmap> {
        val listOfLoadedImages = mutableListOf<Bitmap>()

        for (imageName in listOfImageNames) {
            // Absolute paths (as stored in the document table) are taken as they are; other names
            // are resolved against filesDir.
            val image = if (File(imageName).isAbsolute) File(imageName) else File(context.filesDir, imageName)

            if (image.exists()) {
                val bmOptions = BitmapFactory.Options()
                // Decodes at a quarter of the width and height, e.g. 4000x3000 becomes 1000x750.
                bmOptions.inSampleSize = 4
                bmOptions.inJustDecodeBounds = false

                val bitmap = BitmapFactory.decodeFile(
                    image.absolutePath,
                    bmOptions
                )

                listOfLoadedImages.add(bitmap)
            }
        }

        return listOfLoadedImages
    }

    fun deleteScannedImages() {
        val publicDirectoryFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), context.packageName)
        if (publicDirectoryFile.exists()) {
            if (publicDirectoryFile.listFiles().size != 0)
                publicDirectoryFile.listFiles().forEach { file ->
                    deleteFile(file.toUri())
                }
        }

        val privateDirectoryFile = context.cacheDir
        privateDirectoryFile.listFiles().forEach { file ->
            deleteFile(file.toUri())
        }
    }

    fun deleteFile(uri: Uri) : Boolean {
        return File(uri.path).delete()
    }
}
