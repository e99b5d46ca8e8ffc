/*
 * Exercises the scan hub and its archives on top of ScanTestBase's helpers: archive folders are
 * created, opened, swiped away and filled from gallery imports or camera captures, then pages are
 * reviewed in the grid and archived. Other tests check that reused grid cells and archive rows
 * show the state of their own position, that refused storage or camera permissions are not
 * requested in a loop, that pages survive a rotated capture and a re-created activity, and that
 * pages saved outside archives are moved into one.
 */
package com.beldator.android.efficom.scan

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity
import com.beldator.android.efficom.ui.ContainerActivity
import com.beldator.android.efficom.ui.scan.ArchiveManager
import com.beldator.android.efficom.ui.scan.ScanDocVM
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

class ScanArchivesTest : ScanTestBase() {

    private fun rows(activity: ContainerActivity) = activity.view<RecyclerView>(R.id.listOfArchives)
    private fun rowText(activity: ContainerActivity, id: Int) = rows(activity).getChildAt(0).findViewById<TextView>(id).text.toString()
    /**
     * The document DAO is reached through the database of a ScanDocVM, the same table whose rows
     * the later checks look up by file path.
     */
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

        // ItemTouchHelper attaches itself to the list as an item decoration, so decoration 0 is
        // the swipe helper of the archive rows.
        val helper = rows(activity).getItemDecorationAt(0) as ItemTouchHelper
        // The callback is a private field of ItemTouchHelper; reading it by reflection lets the
        // test call onSwiped directly instead of faking a touch gesture.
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
        // Each camera page is saved in a file of its own and decodes back at 810 by 1080 in the
        // colour it was shot with.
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
        // Creating a new archive from the chooser with a typed name archives the page and returns
        // to the hub with one row.
        waitUntil("back at the hub") { currentDestination(activity) == R.id.scanFragment && rows(activity).childCount == 1 }
        assertEquals(app.getString(R.string.image_archived), ShadowToast.getTextOfLatestToast())
        assertEquals("Client Dupont", rowText(activity, R.id.archiveName))
        // The page count label is matched only on its end, ": 1", so its wording is not part of
        // the check.
        assertTrue(rowText(activity, R.id.archiveNumberOfPages).endsWith(": 1"))

        rows(activity).getChildAt(0).performClick()
        waitUntil("review grid") { currentDestination(activity) == R.id.creationFragment }
        val page = File((grid(activity).adapter.getItem(0) as Uri).path!!)
        assertPicture(BitmapFactory.decodeFile(page.path), 810, 1080, Color.DKGRAY)
        // The page must have a document row keyed by its absolute path before the delete; after
        // it, both the file and the row must be gone.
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
        // shown is the number of cells the grid lays out at once, fewer than the eight pages, so
        // scrolling makes the grid reuse cells.
        val shown = grid.childCount
        assertTrue(shown < 8)
        for (i in 0 until shown) tapCell(activity, i)
        // A new layout pass rebinds the cells, so the checkboxes read below come from the
        // adapter's state rather than from the taps.
        grid.requestLayout(); idle()
        assertTrue((0 until shown).all { ticked(it) })
        assertFalse(activity.view<CheckBox>(R.id.selectAll).isChecked)

        grid.setSelection(7); idle()
        assertTrue(grid.firstVisiblePosition > 0)
        // Each visible cell must be ticked exactly when its adapter position is among the first
        // shown ones, so a reused cell may not keep the tick of the page it showed before.
        for (i in 0 until grid.childCount) assertEquals(grid.firstVisiblePosition + i < shown, ticked(i))
    }

    @Test
    fun scrolledArchiveRowsShowTheIconOfTheirOwnPageCount() {
        // Before the hub opens, twelve archive folders are created for the signed-in user and
        // given their pictures.
        val activity = openHub {
            val vm = ScanDocVM.create()
            val manager = ArchiveManager(app)
            val user = vm.connectedUser.userId.toString()
            (1..12).forEach { manager.createNewArchiveFolder(vm.userURL, user, "Archive$it") }
            // in the hub's order, the first six archives hold two pages, the others one
            manager.getAllArchiveFolders(vm.userURL, user).forEachIndexed { i, folder ->
                (0..(if (i < 6) 1 else 0)).forEach { writePicture(File(folder, "page$it.jpg"), Color.GRAY) }
            }
        }
        val list = rows(activity)
        waitUntil("rows") { list.childCount > 0 }
        // Fewer rows on screen than archives means scrolling reuses row views, which is what the
        // icon check relies on.
        assertTrue(list.childCount < 12)
        // a finger scrolls the list row by row: rows that leave the top come back at the bottom
        repeat(12) { list.scrollBy(0, list.getChildAt(0).height) }
        for (row in (0 until list.childCount).map { list.getChildAt(it) }) {
            // Rows whose count ends in ": 2" must show the multi-document icon, every other row
            // the single one, compared by the resource the drawable was created from.
            val icon = if (row.findViewById<TextView>(R.id.archiveNumberOfPages).text.endsWith(": 2")) R.drawable.ic_multi_doc else R.drawable.ds_ic_single_doc
            assertEquals(icon, shadowOf(row.findViewById<ImageView>(R.id.archiveIcon).drawable).createdFromResId)
        }
    }

    @Test
    fun storageOrCameraRefusedForGoodIsNotAskedAgainAndAgain() {
        val activity = signIn()
        /** Answers the open prompt as Android does: the prompt closes, then its result arrives. */
        fun answer(vararg results: Int): ShadowActivity.PermissionsRequest {
            val asked = shadowOf(activity).lastRequestedPermission
            // Activity ignores a new permission request while this private flag is set, so it is
            // cleared by reflection as it would be once the prompt closes.
            Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(activity, false)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results)
            idle()
            return asked
        }
        // The first answer denies both permissions of the request pending after sign-in.
        answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        activity.view<View>(R.id.scan_btn).performClick()
        waitUntil("scan hub") { currentDestination(activity) == R.id.scanFragment }
        // answer returns the request it answered; assertSame with the latest request afterwards
        // shows that the denial started no new request.
        assertSame(answer(PackageManager.PERMISSION_DENIED), shadowOf(activity).lastRequestedPermission)
        assertEquals(app.getString(R.string.accept_permission), ShadowToast.getTextOfLatestToast())

        // the camera is allowed, storage still refused
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.view<View>(R.id.scanNewImages).performClick()
        waitUntil("scanner") { currentDestination(activity) == R.id.scannerFragment }
        // This answer denies one permission and grants the other, and the answered request is
        // still the latest afterwards, so no new prompt followed.
        assertSame(answer(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED), shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun turnedCaptureAndScreensRecreatedMidwayKeepThePages() {
        val activity = openHub()
        activity.view<View>(R.id.scanNewImages).performClick()
        waitUntil("scanner") { currentDestination(activity) == R.id.scannerFragment }
        // a capture that the camera marks as upside down
        val first = startedForResult(activity) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The first capture carries a 180-degree EXIF orientation and two colours; after cropping,
        // the upper half of the first page is expected to be red.
        photograph(first, Color.BLUE, Color.RED, ExifInterface.ORIENTATION_ROTATE_180)
        shadowOf(activity).receiveResult(first, Activity.RESULT_OK, null)
        idle()
        crop(activity)

        // Android re-creates the screen while the camera is open, then hands it the camera's answer
        activity.view<View>(R.id.otherScan).performClick()
        val second = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE }
        photograph(second.intent, Color.GREEN)
        val again = controller.recreate().get()
        // onActivityResult is protected in ComponentActivity, so reflection delivers the second
        // capture's result with its request code to the re-created activity.
        ComponentActivity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(again, second.requestCode, Activity.RESULT_OK, null)
        idle()
        crop(again)
        again.view<TextView>(R.id.actionButton).performClick()
        waitUntil("review grid") { currentDestination(again) == R.id.creationFragment }
        val pages = (0..1).map { BitmapFactory.decodeFile((grid(again).adapter.getItem(it) as Uri).path!!) }
        // Only the top 810 by 540 pixels of the first page are compared with red; the second page
        // must be green over its whole 810 by 1080.
        assertPicture(Bitmap.createBitmap(pages[0], 0, 0, 810, 540), 810, 540, Color.RED)
        assertPicture(pages[1], 810, 1080, Color.GREEN)
    }

    @Test
    fun legacyPagesMoveIntoTheOldArchive() {
        val activity = openHub {
            val vm = ScanDocVM.create()
            val legacy = writePicture(File(app.filesDir, "data/legacy_scan.jpg"), Color.RED)
            // The picture is registered in the database without lying in any archive folder.
            runBlocking { vm.saveImageToDB(DocumentDbEntity(null, legacy.absolutePath, 0, 0, Date(), "", false, null, null, vm.connectedUser.userId, vm.URL)) }
        }
        waitUntil("old archive") { rows(activity).childCount == 1 }
        // The hub moves such pages into an archive named "Ancienne archive" with one page and
        // deletes the file from its old place.
        assertEquals("Ancienne archive", rowText(activity, R.id.archiveName))
        assertTrue(rowText(activity, R.id.archiveNumberOfPages).endsWith(": 1"))
        assertFalse(File(app.filesDir, "data/legacy_scan.jpg").exists())
    }
}
