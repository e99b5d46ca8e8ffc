/*
 * Gathers shared top-level helpers for navigation animations, connectivity and storage checks, and
 * parsing the server's "retour" JSON into emitters and alerts. It also covers version parsing,
 * toolbar theming per fragment, photo decoding with EXIF rotation, mail intents and URL clean-up.
 * Three call chains matter: getEmeteurListFromJSON builds each emitter's alerts through
 * getAlertListFromJSON and then prunes them with removeNullAlertIds, changeHeaderBackground picks
 * colours and then calls updateUI, and getBaseUrlFromHost relies on getHostUrlFromString. The only
 * shared state is the navigation options object and the compiled URL pattern, both built once at
 * file load.
 */
package com.beldator.android.efficom.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.exifinterface.media.ExifInterface
import androidx.navigation.NavOptions
import androidx.navigation.navOptions

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.entities.Alert
import com.beldator.android.efficom.data.entities.Android
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.data.entities.Link
import com.beldator.android.efficom.data.entities.Version
import com.beldator.android.efficom.data.entities.Versions
import com.beldator.android.efficom.ui.dossiers.detailDossier.DetailDossierFragment
import com.beldator.android.efficom.ui.dossiers.listAlert.ListAlertFragment
import com.beldator.android.efficom.ui.dossiers.recherche.SearchFragment
import com.beldator.android.efficom.ui.performance.PerformanceFragment
import com.beldator.android.efficom.ui.scan.archive.NewScanFragment

import org.json.JSONException
import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Shared navigation options: going forward slides the new screen in from the right and the old one
 * out to the left, and going back reverses both directions.
 */
var options = navOptions {
    anim {
        enter = R.anim.slide_in_right
        exit = R.anim.slide_out_left
        popEnter = R.anim.slide_in_left
        popExit = R.anim.slide_out_right
    }
    popUpTo
}

/**
 * Matches one of six schemes, then a colon, then one or more "//" or "\\" separators, then a run
 * of URL characters; it is case-insensitive, so "HTTP:" matches too.
 */
private val urlPattern = Pattern.compile(
    "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?+\\-=\\\\.&]*)",
    Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL
)

/**
 * False when there is no active network at all, and also when one exists but is not connected.
 */
fun isOnline(context: Context): Boolean {
    val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connMgr.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}

/* Checks if external storage is available for read and write */
fun isExternalStorageWritable(): Boolean {
    return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}


/**
 * Only builds the path inside the app's private files directory and writes nothing. The timestamp
 * has one-second resolution, so two calls within the same second get the same name. The static
 * name is always the same, so each later use overwrites the last.
 */
fun saveFileToInternalStorage(context: Context, staticFileName: Boolean = false): File {
    val filenameFormat = SimpleDateFormat("yyyyMMdd_HHmmss")

    val filename = filenameFormat.format(Date())
    val name = if (staticFileName) "scanned.jpg" else "IMG_ $filename.jpg"
    return File(context.filesDir, name)

}

/**
 * Compresses as JPEG at quality 50 and encodes without line breaks. A null bitmap leaves the
 * stream empty and yields "", and any failure while encoding, including running out of memory,
 * also returns "".
 */
fun fromBitmapToBase64(bitmapToEncode: Bitmap?): String {
    var base64 = ""
    val baos = ByteArrayOutputStream()
    bitmapToEncode?.compress(Bitmap.CompressFormat.JPEG, 50, baos)
    val b = baos.toByteArray()
    try {
        System.gc()
        base64 = Base64.encodeToString(b, Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()

    } catch (e: OutOfMemoryError) {
        e.printStackTrace()

    }
    return base64
}

/**
 * Returns null instead of throwing when the package manager cannot find this app's own package.
 */
fun getAppPackageInfo(context: Context): PackageInfo? = try {
    context.packageManager.getPackageInfo(context.packageName, 0)
} catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace()
    null
}


// Returns the last URL found in the content
fun extractLink(content: String): Link {
    // Each find() overwrites the bounds, so only the last match survives. With no match, both
    // bounds stay 0, giving an empty result of length 0.
    val matcher: Matcher = urlPattern.matcher(content)
    var matchStart: Int = 0
    var matchEnd: Int = 0
    while (matcher.find()) {
        matchStart = matcher.start(0)
        matchEnd = matcher.end(0)


    }

    val linkLength = matchEnd - matchStart
    val result: String = content.substring(matchStart, matchEnd)
    return Link(matchStart, matchEnd, linkLength, result)
}


// A VPN is assumed when the "tun0" interface is up
fun ifVPNConnected(): Boolean {
    val niList = ArrayList<String>()
    try {
        for (ni in Collections.list(
            NetworkInterface
                .getNetworkInterfaces()
        )) {
            // Interfaces that are down are not collected, so a "tun0" that exists but is not up
            // does not count. A failure while listing keeps whatever names were already added.
            if (ni.isUp) niList.add(ni.name)
        }
    } catch (e: Exception) {
        Log.e("NetworkList", e.toString())

    }
    return niList.contains("tun0")
}

fun getEmeteurListFromJSON(json: JSONObject): MutableList<Emeteur> {
    val listEmetteur: MutableList<Emeteur> = mutableListOf()
    try {
        // A missing "retour" object throws at once, so the catch returns an empty list.
        val jObj = json.getJSONObject("retour")
        val json = JSONObject(jObj.toString().trim())
        val iter: Iterator<*> = json.keys()
        while (iter.hasNext()) {
            val key = iter.next() as String
            // Entries that are not objects are skipped. An object without "emetteur" or "alertes"
            // throws and ends the whole loop.
            if (json.get(key) is JSONObject) {
                val myJson = json.get(key) as JSONObject

                val emeteur = Emeteur()
                emeteur.nomEmeteur = myJson.getString("emetteur")
                val jsonAlert = myJson.getJSONObject("alertes")
                emeteur.listAlert = getAlertListFromJSON(jsonAlert)
                listEmetteur.add(emeteur)
            }
        }
        removeNullAlertIds(listEmetteur)
        return listEmetteur
    } catch (e: Exception) {
        // Any failure returns the emitters gathered so far, also without their alerts lacking a dvId.
        removeNullAlertIds(listEmetteur)
        return listEmetteur
    }
}

/**
 * The string round-trip can throw JSONException to the caller. Each alert that Gson fails to parse
 * is caught and skipped on its own, so the remaining alerts are still read.
 */
@Throws(JSONException::class)
fun getAlertListFromJSON(json: JSONObject): MutableList<Alert> {


    val listAlert: MutableList<Alert> = mutableListOf()


    val json = JSONObject(json.toString().trim())
    val iter: Iterator<*> = json.keys()

    while (iter.hasNext()) {
        try {
            val key = iter.next() as String
            if (json.get(key) is JSONObject) {
                val myJson = json.get(key) as JSONObject
                val alert = Gson().fromJson(myJson.toString(), Alert::class.java)
                listAlert.add(alert)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

    }
    return listAlert
}

// Drops alerts without id, then emitters left without alerts
private fun removeNullAlertIds(
    listEmetteur: (MutableList<Emeteur>)?,
) {
    // The predicate both rewrites each emitter's alert list and decides its removal. For example,
    // an emitter whose two alerts both lack a dvId ends with an empty list and is dropped.
    listEmetteur?.removeAll { emeteur ->

        emeteur.listAlert = emeteur.listAlert?.filter { alert -> alert.dvId != null } as MutableList<Alert>

        emeteur.listAlert.isNullOrEmpty()
    }
}

/**
 * Returns the key under "alertes" whose alert has the same dvId as the given alert, or "" when
 * nothing matches. JSON parse errors, such as a missing "retour", propagate to the caller.
 */
fun getIdFromJSON(
    response: String?,
    alert: Alert,
    emeteur: String?,
): String {
    val json = JSONObject(response).getJSONObject("retour")
    val iter = json.keys()

    while (iter.hasNext()) {
        val key = iter.next()
        if (json.get(key) is JSONObject) {
            val myJson = json.get(key) as JSONObject
            // Only the first emitter with this name is searched. The return at the end of this
            // block stops the search even if a later emitter has the same name.
            if (myJson.getString("emetteur") == emeteur) {

                val alertJson = myJson.getJSONObject("alertes")
                val iterAlert = alertJson.keys()

                while (iterAlert.hasNext()) {
                    val keyAlert = iterAlert.next()
                    val newAlert = Gson().fromJson(alertJson.get(keyAlert).toString(), Alert::class.java)
                    // Because null equals null here, an alert without a dvId matches the first
                    // entry that also lacks one.
                    if (newAlert.dvId == alert.dvId) {
                        return keyAlert
                    }
                }
                return ""
            }
        }
    }
    return ""
}

/**
 * The "user inconnu" error yields null. Any other case needs "versions.Android" with "url" and
 * "version", and a missing member makes Gson's get return null, so the call throws instead of
 * returning null.
 */
fun getVersionFromJson(json: JsonObject): Version? {
    return if (json.get("error").asString == "user inconnu") {
        null
    } else {
        val error = json.get("error").asString
        val androidJson = json.getAsJsonObject("versions").getAsJsonObject("Android")
        val url = androidJson.get("url").asString
        val versionCode = androidJson.get("version").asString
        val android = Android(versionCode, url)
        val versions = Versions(android)
        Version(error = error, versions = versions)
    }

}

fun isInternetAvailable(context: Context): Boolean {
    val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connMgr.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}


/**
 * Callers pass a fragment's companion object, since each branch compares by equality against the
 * bare class name. Every branch assigns title and background before updateUI runs.
 */
fun changeHeaderBackground(activity: Activity, fragment: Any, type: String? = null) {
    var window = activity.window
    val background: Int
    lateinit var title: String
    // Every branch but the default keeps white title text and icon tints.
    var color: Int = Color.WHITE
    when (fragment) {
        NewScanFragment -> {
            title = activity.resources.getString(R.string.scan)
            // Kotlin's equals on a nullable String is null-safe, so a null type falls through to
            // the alert header.
            background = if (type.equals("bleu"))
                R.drawable.scan_header
            else if (type.equals("orange"))
                R.drawable.dossier_header
            else
                R.drawable.alert_header
        }
        SearchFragment -> {
            title = activity.resources.getString(R.string.dossier)
            background = R.drawable.dossier_header
        }
        ListAlertFragment -> {
            title = activity.resources.getString(R.string.alert)
            background = R.drawable.alert_header
        }

        // Only this branch and the default one change window flags and system bar colours.
        PerformanceFragment -> {
            title = activity.getString(R.string.performance)
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                setStatusBarColor(activity.resources.getColor(android.R.color.transparent))
                setNavigationBarColor(activity.resources.getColor(android.R.color.transparent))
                setBackgroundDrawableResource(R.drawable.performance_header)
            }
            background = R.drawable.performance_header
        }
        DetailDossierFragment -> {
            title = activity.getString(R.string.detail_dossier)
            background = if (type.equals("alert"))
                R.drawable.alert_header
            else
                R.drawable.dossier_header
        }
        else -> {
            // The home screen style uses black text and icons on a white status bar with a black
            // navigation bar.
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                setNavigationBarColor(activity.resources.getColor(android.R.color.black))
                setBackgroundDrawableResource(R.drawable.transparent_background)
                setStatusBarColor(Color.WHITE)
            }
            title = activity.resources.getString(R.string.effi_com)
            background = R.drawable.acceuil_header
            color = Color.BLACK
        }
    }

    updateUI(background, color, title, activity)
}

/**
 * Each view is looked up by id and skipped when it is absent. The text colour also tints the two
 * toolbar icons so they match the title.
 */
fun updateUI(
    toolbarBackground: Int,
    textColor: Int,
    title: String,
    activity: Activity
) {
    activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)?.setBackgroundResource(toolbarBackground)
    activity.findViewById<TextView>(R.id.toolbarTitle)?.setTextColor(textColor)
    activity.findViewById<ImageView>(R.id.backgroundIcon)?.backgroundTintList = ColorStateList.valueOf(textColor)
    activity.findViewById<ImageView>(R.id.internetIndicator)?.backgroundTintList = ColorStateList.valueOf(textColor)
    activity.findViewById<TextView>(R.id.toolbarTitle)?.text = title
}

fun decodeFile(path: String?): Bitmap? {
    if (path == null)
        return null
    return try {
        val o = BitmapFactory.Options()
        o.inJustDecodeBounds = true
        var width_tmp = o.outWidth
        var height_tmp = o.outHeight
        // The scale starts at 4 and gains 1 for each halving while both halves stay at least 70.
        // For example, 600x400 halves to 300x200 and then 150x100, giving a scale of 6, and stops
        // because 100/2 is below 70.
        var scale = 4
        while (true) {
            if (width_tmp / 2 < 70 || height_tmp / 2 < 70) {
                break
            }
            width_tmp /= 2
            height_tmp /= 2
            scale++
        }
        val o2 = BitmapFactory.Options()
        o2.inSampleSize = scale
        // If decoding yields null, assigning it to a non-null Bitmap throws, and the catch below
        // turns that into a null result.
        var bm: Bitmap = BitmapFactory.decodeFile(path, o2)

        val exif = ExifInterface(path)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        Log.e("orientation", "" + orientation)
        val matrix = Matrix()
        // Only the three pure rotations are corrected. Mirrored or transposed orientations keep
        // the bitmap exactly as it was decoded.
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> {

            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.postRotate(180f)
                bm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.postRotate(90f)
                bm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.postRotate(270f)
                bm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
            }

        }
        bm
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

}

/**
 * The text becomes the scheme-specific part of a mailto URI, that is, the recipient. Any failure,
 * such as no app handling the intent, shows a short toast instead.
 */
fun sendMail(mailText: String, context: Context) {
    try {
        val emailIntent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", mailText, null
            )
        )
        context.startActivity(emailIntent)
    } catch (anfe: Exception) {
        Toast.makeText(context, context.getString(R.string.probleme_mail), Toast.LENGTH_SHORT).show()
    }
}

fun getHostUrlFromString(value: String?): String {
    var value = value ?: return ""

    if (value == null)
        return ""
    value = if (value.contains("http://"))
        value.replace("http://", "")
    else
        value

    value = if (value.contains("https://"))
        value.replace("https://", "")
    else
        value

    while (value.isNotEmpty() && value[value.length - 1] == '/') {
        value = value.removeRange(value.length - 1, value.length)
    }


    return value

}

fun getBaseUrlFromHost(value: String?): String {

    if (value == null)
        return ""

    return "https://" + getHostUrlFromString(value)
}
