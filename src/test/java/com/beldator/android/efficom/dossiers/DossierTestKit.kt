package com.beldator.android.efficom.dossiers

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Lets [ms] of the main looper's clock pass (animations, delayed posts). */
fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

private fun View.texts(): List<TextView> =
    if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
    else listOfNotNull(this as? TextView)

/** The texts of a dialog's views (title, message, buttons), joined by "|". */
fun Dialog.text() = window!!.decorView.texts().joinToString("|") { it.text }

/** The last dialog on screen that shows [part], or null. */
fun shownDialog(part: String): Dialog? =
    ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.text().contains(part) }

/** Clicks the button labelled [label] of the dialog on screen that shows it. */
fun clickDialogButton(label: String) {
    val dialog = shownDialog(label) ?: throw AssertionError("no dialog with $label")
    dialog.window!!.decorView.texts().first { it is Button && it.text == label }.performClick()
}

/** Lays the list out and gives the holder of row [i]. */
fun RecyclerView.row(i: Int): RecyclerView.ViewHolder {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(i)!!
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Lets an app of the device (dialer, SMS) answer [intent]. */
fun answerIntent(context: Context, intent: Intent) = shadowOf(context.packageManager).addResolveInfoForIntent(intent,
    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.device"; name = "DeviceApp" } })
