package com.beldator.android.efficom.auth

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.beldator.android.efficom.AppTestBase
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The texts of every TextView under [view]. */
fun textsOf(view: View): List<String> = when (view) {
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    is TextView -> listOf(view.text.toString())
    else -> emptyList()
}

/** The texts of the dialog shown last (title, message, buttons), or none when it is closed. */
fun dialogTexts(): List<String> =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { textsOf(it) } ?: emptyList()

/** Taps the button labelled [label] in the dialog shown last (AlertDialog or the CFAlertDialog stand-in). */
fun clickInDialog(label: String) {
    fun find(view: View): View? = when {
        view is Button && view.text.toString() == label -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits for an activity start with [action] from [activity], skipping other starts. */
fun AppTestBase.waitForStart(activity: Activity, action: String): Intent {
    var found: Intent? = null
    waitUntil("start of $action") {
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == action }?.let { found = it }
        found != null
    }
    return found!!
}
