/*
 * Tests the Documents tab of a dossier's detail: a list of document types with check boxes, at
 * most five ticked, a text filter that keeps ticks, and Visualiser, which opens a grid of the
 * ticked types' images and then one image full-screen. The last step also checks through Glide's
 * registry that image URLs load through an OkHttp client carrying TokenInterceptor. Native
 * graphics mode lets the bitmap actually decode, so the test can wait for a BitmapDrawable. Glide
 * is a process-wide singleton, so it is torn down after each test so that no state carries over.
 */
package com.beldator.android.efficom.dossiers

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import com.beldator.android.efficom.R
import com.beldator.android.efficom.data.network.TokenInterceptor
import com.beldator.android.efficom.ui.ContainerActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.github.chrisbanes.photoview.PhotoView
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DossierDocumentsTest : DossierScreens() {

    @After
    fun forgetGlide() = Glide.tearDown()

    private fun types(activity: ContainerActivity): RecyclerView {
        selectTab(activity, 1)
        val list = activity.view<RecyclerView>(R.id.documentsTypes)
        // The wait ends only when every row is bound and the list is not empty; with no adapter
        // yet the count is -1, which no row count can equal.
        waitUntil("document types") { rows(list).size == (list.adapter?.itemCount ?: -1) && list.adapter!!.itemCount > 0 }
        return list
    }

    /**
     * first throws when no row shows the label, which fails the test at that point.
     */
    private fun row(list: RecyclerView, label: String) = rows(list).first { findText(it, label) != null }
    private fun ticked(list: RecyclerView, label: String) = row(list, label).findViewById<CheckBox>(R.id.checkbox).isChecked

    /** J17: search → detail → Documents: two types → Visualiser → grid of their images → one full-screen through MyAppGlideModule's client. */
    @Test
    fun documentsOfADossierFromTypesToOneImage() {
        val activity = signIn()
        openDetailThroughSearch(activity, "VN-24-0001")
        val list = types(activity)
        assertEquals(6, list.adapter!!.itemCount)
        // Ticking works by tapping either the row or its check box.
        row(list, "Bon de commande").performClick()
        row(list, "Carte grise").findViewById<View>(R.id.checkbox).performClick()
        assertTrue(ticked(list, "Bon de commande") && ticked(list, "Carte grise"))
        activity.view<View>(R.id.visualize).performClick()

        waitUntil("grid") { currentDestination(activity) == R.id.documentGridView && activity.view<GridView>(R.id.gridViewImages).adapter != null }
        val grid = activity.view<GridView>(R.id.gridViewImages)
        // The two ticked types hold three images between them; the third one, at position 2, is
        // opened.
        assertEquals(3, grid.adapter.count)
        grid.performItemClick(grid.adapter.getView(2, null, grid), 2, 2)

        waitUntil("full-screen image") { currentDestination(activity) == R.id.singleDocumentFragment }
        val photo = activity.view<PhotoView>(R.id.selectedDocumentIV)
        waitUntil("image loaded") { photo.drawable is BitmapDrawable }
        // Glide loads URLs through the client of MyAppGlideModule.registerComponents (it adds TokenInterceptor).
        val loader = Glide.get(activity).registry.getModelLoaders(GlideUrl(server.baseUrl() + "images/1001-2-a.jpg")).single()
        // The loader's private client field is read by reflection to reach its interceptors.
        val client = OkHttpUrlLoader::class.java.getDeclaredField("client").apply { isAccessible = true }.get(loader) as OkHttpClient
        assertTrue(client.interceptors.any { it is TokenInterceptor })
    }

    /** A dossier without document types stops the spinner and shows the empty text. */
    @Test
    fun dossierWithoutTypesShowsTheEmptyText() {
        val activity = signIn()
        openDetail(activity, 1003, "EVO-24-0003")
        selectTab(activity, 1)
        // The empty text and the spinner are siblings of the list, so they are looked up under its
        // parent.
        val tab = activity.view<View>(R.id.documentsTypes).parent as View
        waitUntil("empty text") { tab.findViewById<View>(R.id.emptyText).visibility == View.VISIBLE }
        // When loading ends, the spinner is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tab.findViewById<View>(R.id.loadingProgress).visibility)
    }

    /** No type, or a sixth one, is refused with its message. */
    @Test
    fun noTypeOrASixthTypeIsRefused() {
        val activity = signIn()
        openDetail(activity, 1001, "VN-24-0001")
        val list = types(activity)
        // With nothing ticked, Visualiser shows select_one_doc and stays on the detail.
        activity.view<View>(R.id.visualize).performClick()
        assertEquals(activity.getString(R.string.select_one_doc), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.detailDossierFragment, currentDestination(activity))

        // All six rows are tapped in order: the first five tick, and the sixth is refused with
        // reached_max_docs, so Permis de conduire is the sixth row and stays unticked.
        rows(list).forEach { it.performClick() }
        assertEquals(activity.getString(R.string.reached_max_docs), ShadowToast.getTextOfLatestToast())
        assertEquals(5, rows(list).count { it.findViewById<CheckBox>(R.id.checkbox).isChecked })
        assertFalse(ticked(list, "Permis de conduire"))
    }

    /** A ticked type stays ticked, and counted once, across a filter; a type without images gives the empty grid. */
    @Test
    fun tickedTypeStaysTickedAcrossFilter() {
        val activity = signIn()
        openDetail(activity, 1001, "VN-24-0001")
        val list = types(activity)
        row(list, "Facture").performClick()
        val filter = activity.view<EditText>(R.id.searchEditext)
        filter.setText("fac")
        // The filter fac leaves only Facture, which keeps its tick through the filter and after it
        // is cleared.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(ticked(list, "Facture"))
        filter.setText("")
        assertTrue(ticked(list, "Facture"))
        // A single untick then leaves nothing selected, and Visualiser refuses; this shows Facture
        // was counted once and not again after the filter.
        row(list, "Facture").performClick()
        activity.view<View>(R.id.visualize).performClick()
        assertEquals(activity.getString(R.string.select_one_doc), ShadowToast.getTextOfLatestToast())

        row(list, "Facture").performClick()
        activity.view<View>(R.id.visualize).performClick()
        // Facture has no images, so the grid screen opens and shows its empty view.
        waitUntil("empty grid") { currentDestination(activity) == R.id.documentGridView && activity.view<View>(R.id.emptyGridView).visibility == View.VISIBLE }
    }
}
