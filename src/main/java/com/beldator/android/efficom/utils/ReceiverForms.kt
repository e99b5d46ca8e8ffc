package com.beldator.android.efficom.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap

import androidx.fragment.app.FragmentManager

import com.google.gson.JsonObject
import com.kaopiz.kprogresshud.KProgressHUD
import com.beldator.android.efficom.data.entities.Emeteur
import com.beldator.android.efficom.data.entities.Link
import com.beldator.android.efficom.data.entities.Version

import org.json.JSONObject

/*
 * Receiver forms of helpers of Utils.kt and DialogClass.kt, for the callers that use them as
 * extensions. Each hands over to its plain twin; they live in this file because each has the same
 * JVM signature as that twin.
 */

fun Activity.changeHeaderBackground(fragment: Any, type: String? = null) = changeHeaderBackground(this, fragment, type)

fun Context.getAppPackageInfo(): PackageInfo? = getAppPackageInfo(this)

fun JsonObject.getVersionFromJson(): Version? = getVersionFromJson(this)

fun Context.showVersionAlert(title: String, msg: String, url: String, update: (String) -> Unit) =
    showVersionAlert(this, title, msg, url, update)

fun JSONObject.getEmeteurListFromJSON(): MutableList<Emeteur> = getEmeteurListFromJSON(this)

fun Context.offlinePopup(fragmentManager: FragmentManager) = offlinePopup(this, fragmentManager)

fun Context.isInternetAvailable(): Boolean = isInternetAvailable(this)

fun Context.showLoading(msg: String): KProgressHUD = showLoading(this, msg)

fun Bitmap?.fromBitmapToBase64(): String = fromBitmapToBase64(this)

fun String.extractLink(): Link = extractLink(this)

fun String?.decodeFile(): Bitmap? = decodeFile(this)
