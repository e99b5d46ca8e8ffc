/*
 * Handles a tap on the account screen's info icon by checking a guide page before opening it in a
 * browser. With network available, it shows a loading HUD, builds the address on a background
 * thread, sends a request and reads the status. On the UI thread it dismisses the HUD, then either
 * starts a view intent or shows an error dialog. Without network it shows an offline dialog and
 * sends no request.
 */
package com.beldator.android.efficom.ui.account

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.R
import com.beldator.android.efficom.utils.OK
import com.beldator.android.efficom.utils.showAlertDialog
import com.beldator.android.efficom.utils.showInternetDialog
import com.beldator.android.efficom.utils.showLoading
import java.net.HttpURLConnection
import java.net.URL

internal class InfoIconClickListener(private val fragment: AccountFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (fragment.networkWatcher.isNetworkAvailable()) {
            val hud: KProgressHUD? = showLoading(fragment.requireContext(), fragment.getString(R.string.loading))
            // The request blocks, so it runs off the main thread; each UI step below is posted
            // back with runOnUiThread.
            Thread {
                // url à appeler
                val url_service = fragment.accountVm.getUserLink() + fragment.getString(R.string.GUIDE_LINK)
                // A link without scheme is asked and opened as https.
                val web_site = if (!url_service.contains("http://") && !url_service.contains("https://")) "https://" + url_service else url_service
                val url = URL(web_site)

                try {
                    val con = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                    // Reading responseCode sends the request and waits for the reply; the
                    // connection is closed right after, since only the status is used.
                    val status = con.responseCode
                    con.disconnect()
                    if (status == OK) {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(web_site))
                        // If the fragment has been detached, activity is null, so the HUD is not
                        // dismissed and the browser is not started.
                        fragment.activity?.runOnUiThread {
                            hud?.dismiss()
                            fragment.startActivity(browserIntent)
                        }
                    } else {
                        fragment.activity?.runOnUiThread {
                            hud?.dismiss()
                            showAlertDialog(fragment.requireContext(), fragment.getString(R.string.effi_com), fragment.getString(R.string.erreur_affichage_guide))
                        }
                    }
                } catch (exception: Exception) {
                    // Network or I/O failures during the request end the same way as a non-OK
                    // status.
                    fragment.activity?.runOnUiThread {
                        hud?.dismiss()
                        showAlertDialog(fragment.requireContext(), fragment.getString(R.string.effi_com), fragment.getString(R.string.erreur_affichage_guide))
                    }
                }
            }.start()
        } else {
            showInternetDialog(fragment.requireContext(), fragment.getString(R.string.offline_title), fragment.getString(R.string.offline_message))
        }
    }
}
