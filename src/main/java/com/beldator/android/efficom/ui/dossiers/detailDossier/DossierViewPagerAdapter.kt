/*
 * Supplies the three pages of the dossier detail pager (information, documents and messages),
 * building each by position. FragmentStatePagerAdapter may destroy and re-create pages while the
 * user swipes. The dossier and the alert string are kept for the adapter's life and passed into
 * each page's factory.
 */
package com.beldator.android.efficom.ui.dossiers.detailDossier

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.beldator.android.efficom.data.entities.DetailDossier
import com.beldator.android.efficom.ui.dossiers.documents.DocumentsTab
import com.beldator.android.efficom.ui.dossiers.information.InformationFragment
import com.beldator.android.efficom.ui.dossiers.messages.MessagesListFragment

/**
 * Adapter intermédiaire permettant de naviguer entre les trois fragments
 * interface d'informations, interface de documents et interface des messages
 */

class DossierViewPagerAdapter(fm: FragmentManager, var mDossier: DetailDossier?,val dossierAlert : String) :
    FragmentStatePagerAdapter(
        fm
    ) {
    override fun getItem(i: Int): Fragment {
        return when (i) {
            0 -> InformationFragment.newInstance(mDossier)
            // Pages 1 and 2 need a non-null dossier with a non-null id, or the !! throws
            // NullPointerException when that page is built.
            1 -> DocumentsTab.newInstance(mDossier?.id!!,dossierAlert)
            else -> MessagesListFragment.newInstance(mDossier?.id!!)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "frg 0" else "frg 1"
    }

    override fun getCount(): Int {
        return 3
    }
}
