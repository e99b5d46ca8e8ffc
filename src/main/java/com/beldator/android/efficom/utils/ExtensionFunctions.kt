/*
 * Kotlin extension helpers for the app's UI and requests. They build a SearchAlert dialog from an
 * Activity or Fragment, and switch the host activity's toolbar between a profile image and an
 * action button. They also shorten View visibility changes and format a token as a bearer value.
 * The toolbar helpers find profileImage, actionButton and toolbarTitle in the hosting activity.
 * Each of them gives the title fresh MATCH_PARENT layout params whose end margin is either the
 * up_button dimension or zero.
 */
package com.beldator.android.efficom.utils

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.dossiers.recherche.SearchAlert

//ALERT DIALOG FOR SEARCH
//FOR ACTIVITY
fun Activity.showAlertDialog(func: SearchAlert.() -> Unit): AlertDialog =
    SearchAlert(this).apply { func() }.create()

//FOR FRAGMENT
fun Fragment.showAlertDialog(func: SearchAlert.() -> Unit): AlertDialog =
    SearchAlert(requireContext()).apply { func() }.create()


//UP BUTTON SWITCH FUNCTIONS
fun Fragment.showAccountToolbar(func: () -> Unit) {
    // The safe calls skip this change without error when the fragment has no activity or the view
    // is missing.
    activity?.findViewById<ImageView>(R.id.profileImage)?.visibility =
        View.VISIBLE
    val layoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT
    )
    // Unlike the safe calls around it, the !! throws NullPointerException when the fragment is not
    // attached to an activity.
    layoutParams.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
    activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = layoutParams
}

/**
 * INVISIBLE keeps the image's space in the layout, while the title's end margin drops to zero.
 */
fun Fragment.hideAccountToolbar(func: () -> Unit) {
    activity?.findViewById<ImageView>(R.id.profileImage)?.visibility =
        View.INVISIBLE
    val layoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT
    )
    layoutParams.marginEnd = 0
    activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = layoutParams
}

// Hides the profile image and shows the action button with the given title and click action
fun Fragment.switchFromProfileToAction(actionTitle: String, functionToExecute: () -> Unit) {
    activity?.findViewById<ImageView>(R.id.profileImage)?.visibility =
        View.INVISIBLE
    // The !! throws NullPointerException when there is no activity or no actionButton view, after
    // the profile image is already hidden.
    activity?.findViewById<TextView>(R.id.actionButton)!!
        .also { button ->
            button.visibility = View.VISIBLE
            button.text = actionTitle
            // Each call replaces the previous listener, so a click runs only the latest
            // functionToExecute.
            button.setOnClickListener { functionToExecute() }
        }
    val layoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT
    )
    layoutParams.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
    activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = layoutParams

}

fun Fragment.switchFromActionToProfile(func: () -> Unit) {
    activity?.findViewById<ImageView>(R.id.profileImage)?.visibility =
        View.VISIBLE
    activity?.findViewById<TextView>(R.id.actionButton)?.visibility = View.GONE
    val layoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT
    )
    layoutParams.marginEnd = activity?.resources?.getDimensionPixelSize(R.dimen.up_button)!!
    activity?.findViewById<TextView>(R.id.toolbarTitle)?.layoutParams = layoutParams
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * Null gives an empty string; otherwise "abc" becomes "Bearer abc".
 */
fun String?.toBearer(): String {
    return this?.let {
        StringBuilder().apply {
            append("Bearer ")
            append(this@toBearer)
        }.let {
            it.toString()
        }
    } ?: run { "" }
}
