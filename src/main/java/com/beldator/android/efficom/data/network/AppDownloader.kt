/*
 * Downloads the file at url into the app's external Downloads folder under a fixed name, then
 * opens it with an ACTION_VIEW intent. AsyncTask runs onPreExecute on the main thread to show the
 * popup. It then runs doInBackground on a worker thread, which streams the bytes and publishes
 * percentage strings. onProgressUpdate and onPostExecute run back on the main thread, and
 * onPostExecute dismisses the popup and opens the file only when the background step returned
 * non-null.
 */
package com.beldator.android.efficom.data.network

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import androidx.core.content.FileProvider

import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.utils.showDownloadingPopup

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class AppDownloader(val context: Context, private val url: String) :
    AsyncTask<String, String, String?>() {
    /**
     * Assigned in onPreExecute, which AsyncTask always runs before the progress and result
     * callbacks that use it.
     */
    lateinit var progress: KProgressHUD
    override fun onPreExecute() {
        super.onPreExecute()
        progress = showDownloadingPopup(context)
    }

    override fun doInBackground(vararg params: String): String? {
        try {
            val url = URL(this.url)
            val urlConnection = url.openConnection()
            urlConnection.connect()

            val fileLength = urlConnection.contentLength
            // The length comes from the first connection, while the bytes are read through a
            // second connection that openStream opens.
            val input = BufferedInputStream(url.openStream(), 8192)

            val path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + FILE_NAME
            val file = File(path)
            if (file.exists()) {
                file.delete()
                file.createNewFile()
            } else {
                file.createNewFile()
            }
            val output = FileOutputStream(path, false)
            val data = ByteArray(1024)
            var total: Long = 0
            var count = 0

            while ({ count = input.read(data); count }() != -1) {
                // total is a Long so total * 100 cannot overflow; 500000 of 2000000 bytes
                // publishes "25".
                total += count.toLong()
                // A server that gives no length (-1 or 0) gets no percentage.
                if (fileLength > 0) publishProgress("" + (total * 100 / fileLength).toInt())
                output.write(data, 0, count)
            }

            output.flush()
            output.close()
            input.close()
        } catch (e: Exception) {
            Log.e("Error: ", e.message ?: "error")
            // A failed or cut download installs nothing.
            return null
        }
        // An empty string marks success; onPostExecute only tests for non-null.
        return ""
    }


    override fun onProgressUpdate(vararg values: String?) {
        super.onProgressUpdate(*values)
        progress.setProgress(values[0]!!.toInt())
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Must match the path written in doInBackground, or the existence check fails.
        val path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + FILE_NAME
        val file = File(path)
        progress.dismiss()
        if (result != null && file.exists()) {
            try {
                // The authority must match a FileProvider declared for the app; the content URI
                // plus the read grant lets the handling app open this app-private file.
                val uri = FileProvider.getUriForFile(
                    context,
                    "com.beldator.android.efficom.efficomfilesprovider",
                    File(path)
                )
                val install = Intent(Intent.ACTION_VIEW)
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                install.data = uri
                context.startActivity(install)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val FILE_NAME = "Efficom.apk"
    }
}
