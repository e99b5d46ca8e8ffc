package com.beldator.android.efficom.dossiers

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.ContainerActivity
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.TimeUnit
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Ways to the dossier detail and its tabs shared by the documents and messages tests. The screen is
 * tall enough for the detail's header to leave its tabs room for all their rows.
 */
@Config(qualifiers = "h1000dp")
abstract class DossierScreens : AppTestBase() {

    /** Lets a frame pass, so that lists lay out their rows. */
    fun frame() = ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)

    fun findText(root: View, text: String): View? = when {
        root is TextView && root.text.toString().contains(text) -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The row views a RecyclerView shows, once laid out. */
    fun rows(list: RecyclerView): List<View> {
        frame()
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** Home dossiers tile → search (no criterion) → the result row of [numCmde] → detail. */
    fun openDetailThroughSearch(activity: ContainerActivity, numCmde: String) {
        activity.view<View>(R.id.dossier_btn).performClick()
        waitUntil("search") { currentDestination(activity) == R.id.searchFragment }
        activity.view<View>(R.id.btnSearch).performClick()
        waitUntil("results") { currentDestination(activity) == R.id.listDossierFragment && rows(activity.view(R.id.rvDossier)).isNotEmpty() }
        rows(activity.view(R.id.rvDossier)).first { findText(it, numCmde) != null }.performClick()
        waitDetail(activity, numCmde)
    }

    /** Opens the detail the way a result row does (the Bundle of ListDossierFragment). */
    fun openDetail(activity: ContainerActivity, id: Int, numCmde: String) {
        activity.findNavController(R.id.main_content_fragment).navigate(R.id.detailDossierFragment, Bundle().apply {
            putSerializable("DOSSIER_ID", id)
            putString("DOSSIER_TYPE", "dossier")
        })
        waitDetail(activity, numCmde)
    }

    fun waitDetail(activity: ContainerActivity, numCmde: String) = waitUntil("detail of $numCmde") {
        currentDestination(activity) == R.id.detailDossierFragment &&
            activity.findViewById<TextView>(R.id.tvCommande)?.text?.toString() == numCmde
    }

    fun selectTab(activity: ContainerActivity, index: Int) {
        activity.view<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        frame()
    }

    /** A fragment added anywhere under the activity with [tag]. */
    fun findFragment(manager: FragmentManager, tag: String): Fragment? = manager.findFragmentByTag(tag)
        ?: manager.fragments.asSequence().mapNotNull { findFragment(it.childFragmentManager, tag) }.firstOrNull()
}
