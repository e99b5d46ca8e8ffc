package com.beldator.android.efficom.scan

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.scan.ScanDocVM
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

class ScanArchivesTest : ScanTestBase() {

    private fun rows(activity: ContainerActivity) = activity.view<RecyclerView>(R.id.listOfArchives)
    private fun rowText(activity: ContainerActivity, id: Int) = rows(activity).getChildAt(0).findViewById<TextView>(id).text.toString()
    private fun dao() = ScanDocVM.create().mDatabase.documentDao()

    @Test
    fun hubCreatesOpensAndDeletesArchives() {
        val activity = openHub()
        waitUntil("empty view") { activity.view<View>(R.id.archiveEmptyView).visibility == View.VISIBLE }

        activity.view<View>(R.id.createArchiveFolder).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.firstOf(EditText::class.java)!!.setText("Mes factures")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("new row") { rows(activity).childCount == 1 }
        assertEquals("Mes factures", rowText(activity, R.id.archiveName))

        rows(activity).getChildAt(0).performClick()
        assertEquals(app.getString(R.string.empty_archive), ShadowToast.getTextOfLatestToast())

        val helper = rows(activity).getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(rows(activity).findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        idle()
        clickInDialog("Supprimer")
        waitWithClock("archive gone") { activity.view<View>(R.id.archiveEmptyView).visibility == View.VISIBLE }
    }

    @Test
    fun galleryPicturesOpenInTheReviewGrid() {
        val activity = openHub()
        importPictures(activity, 3)
        assertEquals(3, grid(activity).adapter.count)
        assertEquals(View.GONE, activity.view<View>(R.id.actionButton).visibility)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.sendViaQR).visibility)
    }

    @Test
    fun cameraPagesAreResizedCroppedAndReviewedEachInItsOwnFile() {
        val activity = openHub()
        scanPages(activity, listOf(Color.DKGRAY, Color.BLUE))
        assertEquals(2, grid(activity).adapter.count)
        val pages = (0..1).map { (grid(activity).adapter.getItem(it) as Uri).path!! }
        assertNotEquals(pages[0], pages[1])
        assertPicture(BitmapFactory.decodeFile(pages[0]), 810, 1080, Color.DKGRAY)
        assertPicture(BitmapFactory.decodeFile(pages[1]), 810, 1080, Color.BLUE)
        assertEquals(app.getString(R.string.save), activity.view<TextView>(R.id.actionButton).text)
    }

    @Test
    fun scannedPageIsArchivedThenReopenedAndDeleted() {
        val activity = openHub()
        scanPages(activity)
        activity.view<View>(R.id.actionButton).performClick()
        val chooser = ShadowDialog.getLatestDialog()
        chooser.findViewById<EditText>(R.id.searchText).setText("Client Dupont")
        chooser.findViewById<View>(R.id.createNewArchive).performClick()
        waitUntil("back at the hub") { currentDestination(activity) == R.id.scanFragment && rows(activity).childCount == 1 }
        assertEquals(app.getString(R.string.image_archived), ShadowToast.getTextOfLatestToast())
        assertEquals("Client Dupont", rowText(activity, R.id.archiveName))
        assertTrue(rowText(activity, R.id.archiveNumberOfPages).endsWith(": 1"))

        rows(activity).getChildAt(0).performClick()
        waitUntil("review grid") { currentDestination(activity) == R.id.creationFragment }
        val page = File((grid(activity).adapter.getItem(0) as Uri).path!!)
        assertPicture(BitmapFactory.decodeFile(page.path), 810, 1080, Color.DKGRAY)
        waitUntil("document row") { runBlocking { dao().getDocumentsByPath(page.absolutePath) } != null }
        grid(activity).getChildAt(0).findViewById<View>(R.id.delete_image).performClick()
        clickInDialog("Supprimer")
        waitUntil("page deleted") { !page.exists() && runBlocking { dao().getDocumentsByPath(page.absolutePath) } == null }
    }

    @Test
    fun reviewGridTicksTheRightPagesWhenMorePagesThanFit() {
        val activity = openHub()
        importPictures(activity, 8)
        val grid = grid(activity)
        fun ticked(i: Int) = grid.getChildAt(i).findViewById<CheckBox>(R.id.selectImage).isChecked
        waitUntil("cells") { grid.childCount > 0 }
        val shown = grid.childCount
        assertTrue(shown < 8)
        for (i in 0 until shown) tapCell(activity, i)
        grid.requestLayout(); idle()
        assertTrue((0 until shown).all { ticked(it) })
        assertFalse(activity.view<CheckBox>(R.id.selectAll).isChecked)

        grid.setSelection(7); idle()
        assertTrue(grid.firstVisiblePosition > 0)
        for (i in 0 until grid.childCount) assertEquals(grid.firstVisiblePosition + i < shown, ticked(i))
    }

    @Test
    fun legacyPagesMoveIntoTheOldArchive() {
        val activity = openHub {
            val vm = ScanDocVM.create()
            val legacy = writePicture(File(app.filesDir, "data/legacy_scan.jpg"), Color.RED)
            runBlocking { vm.saveImageToDB(DocumentDbEntity(null, legacy.absolutePath, 0, 0, Date(), "", false, null, null, vm.connectedUser.userId, vm.URL)) }
        }
        waitUntil("old archive") { rows(activity).childCount == 1 }
        assertEquals("Ancienne archive", rowText(activity, R.id.archiveName))
        assertTrue(rowText(activity, R.id.archiveNumberOfPages).endsWith(": 1"))
        assertFalse(File(app.filesDir, "data/legacy_scan.jpg").exists())
    }
}
