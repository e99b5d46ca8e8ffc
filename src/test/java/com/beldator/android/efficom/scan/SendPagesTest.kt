/*
 * Checks how pages in the review grid are sent, either to a dossier and document type picked from
 * list dialogs or tagged with a scanned QR code. Each test first fills the grid with
 * ScanTestBase's openHub and importPictures or scanPages. It then uses selectAll and a send button
 * to reach the send screen or the QR screen, and finally checks what `server` received, the latest
 * toast and the navigation destination. choose drives the list dialogs and showCode feeds a
 * generated QR picture to the scanner view's codeScanner. waitWithClock is used wherever sends
 * depend on delayed posts on the main looper.
 */
package com.beldator.android.efficom.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.beldator.android.efficom.R
import com.beldator.android.efficom.auth.clickInDialog
import com.beldator.android.efficom.ui.ContainerActivity
import com.budiyev.android.codescanner.CodeScannerView
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import server.EfficomServer
import java.io.File
import java.time.Duration
import java.util.Base64

class SendPagesTest : ScanTestBase() {

    /**
     * Opens the list dialog of [button], picks the entry whose label contains [label], types [query] in its search
     * field if one is given, and confirms; gives the position the entry was picked at.
     */
    private fun choose(activity: ContainerActivity, button: Int, label: String, query: String? = null): Int {
        activity.view<View>(button).performClick()
        idle()
        // The list dialog is found by the tag "ProgressBarFragment"; if no fragment has that tag,
        // the cast throws and the test fails here.
        val dialog = activity.supportFragmentManager.findFragmentByTag("ProgressBarFragment") as DialogFragment
        val list = dialog.requireView().findViewById<ListView>(R.id.numDossierRV)
        // The match is by substring on the item's toString, and first throws
        // NoSuchElementException when no entry contains the label.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains(label) }
        // The clicked view is built from the adapter rather than taken from the list's children,
        // so the click does not depend on what the list has laid out.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        // The query is set only after the entry is ticked, and with submit false, so the filter
        // runs on a list that already holds a choice.
        query?.let { dialog.requireView().findViewById<SearchView>(R.id.searchView).setQuery(it, false) }
        dialog.requireView().findViewById<View>(R.id.btnOk).performClick()
        idle()
        // The position is an index into the list before any filtering.
        return position
    }

    /** Imports [count] gallery pictures, ticks them all and opens the send screen once its dossier list is loaded. */
    private fun sendScreenWith(count: Int): ContainerActivity {
        val activity = openHub()
        importPictures(activity, count)
        activity.view<View>(R.id.selectAll).performClick()
        activity.view<View>(R.id.sendManually).performClick()
        // The dossier button becomes enabled only once the dossier list has loaded, so both checks
        // together mean the screen is ready.
        waitUntil("dossier list") { currentDestination(activity) == R.id.sendDocument && activity.view<Button>(R.id.numDossier).isEnabled }
        return activity
    }

    /**
     * This is false when no toast has been shown, because the latest toast text is then null.
     */
    private fun toastIs(id: Int) = ShadowToast.getTextOfLatestToast() == app.getString(id)

    /** Holds a picture of the QR code [code] before the scanner. */
    private fun showCode(activity: ContainerActivity, code: String) {
        // The BitMatrix is 300x300, and a true cell marks a dark module.
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300)
        val frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Each pixel is copied from the matrix, so the frame is a plain black-on-white picture of
        // the code.
        for (x in 0 until 300) for (y in 0 until 300) frame.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        // decodeFrame returns null and does nothing unless the QR screen has started the preview;
        // a result reaches the decode callback on the main thread, which is why idle follows.
        activity.view<CodeScannerView>(R.id.scanner).codeScanner.decodeFrame(frame)
        idle()
    }

    @Test
    fun pagesGoToTheChosenDossierWithTheirType() {
        val activity = openHub()
        importPictures(activity, 2)
        activity.view<View>(R.id.sendManually).performClick()
        // With no page ticked, the send button only shows this toast and stays on the review grid.
        assertEquals(app.getString(R.string.please_select_images), ShadowToast.getTextOfLatestToast())
        activity.view<View>(R.id.selectAll).performClick()
        activity.view<View>(R.id.sendManually).performClick()
        waitUntil("dossier list") { currentDestination(activity) == R.id.sendDocument && activity.view<Button>(R.id.numDossier).isEnabled }

        choose(activity, R.id.numDossier, "VN-24-0001")
        // The select-all box on the send screen appears once the document types for the chosen
        // dossier have loaded.
        waitUntil("document types") { activity.view<View>(R.id.selectAll).visibility == View.VISIBLE }
        activity.view<View>(R.id.selectAll).performClick()
        choose(activity, R.id.typeDossier, "Facture")
        activity.view<View>(R.id.sendDocument).performClick()
        // The clock has to move because pages go out one after another through delayed posts; two
        // ticked pages give two received documents.
        waitWithClock("pages sent") { server.receivedDocumentCount() == 2 && toastIs(R.string.send_doc_ok) }
        assertEquals("VN-24-0001", server.lastReceivedDocument()!!["numcmd"].asString)
        // For the "Facture" entry, the server records the type id "3".
        assertEquals("3", server.lastReceivedDocument()!!["document_type_id"].asString)
        val log = JsonParser.parseString(File(app.filesDir, "firebase-database.json").readText()).asJsonObject
        // single() requires exactly one send_document event, and its documentCount of 2 shows that
        // one event covers the whole send, not one per page.
        assertEquals(2, log["send_document"].asJsonObject.entrySet().single().value.asJsonObject["documentCount"].asInt)
        waitUntil("back to the hub") { currentDestination(activity) == R.id.scanFragment }
    }

    @Test
    fun dossierListWaitsForTheNetworkAndANewDossierNeedsItsOwnType() {
        val activity = openHub()
        importPictures(activity, 1)
        activity.view<View>(R.id.sendViaQR).performClick()
        waitUntil("QR scanner") { currentDestination(activity) == R.id.QRCodeFragment }
        // The port is kept so the server can later be started again on the same address.
        val port = server.getPort()
        server.stop()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        // The current network info is saved here so it can be restored when the connection comes
        // back.
        val network = manager.activeNetworkInfo
        activity.view<Button>(R.id.suivantBtn).performClick()
        // With the server down and no active network, the dossier list request fails and shows the
        // error_ws toast.
        connectivity.setActiveNetworkInfo(null)
        waitUntil("list failed") { currentDestination(activity) == R.id.sendDocument && toastIs(R.string.error_ws) }
        assertFalse(activity.view<Button>(R.id.numDossier).isEnabled)
        // A non-null functionToExecute shows that the failed load was kept to run again later.
        assertNotNull(ContainerActivity.functionToExecute)

        // The property is set only around this start and cleared right after, so it affects this
        // start alone.
        System.setProperty("efficom.oidc.port", "0")
        server = EfficomServer.start(port)
        System.clearProperty("efficom.oidc.port")
        connectivity.setActiveNetworkInfo(network)
        // Calling onAvailable on every registered callback acts out the reconnection that makes
        // the app retry the held load.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitUntil("list loaded on reconnection") { activity.view<Button>(R.id.numDossier).isEnabled }

        choose(activity, R.id.numDossier, "VN-24-0001")
        waitUntil("types") { activity.view<View>(R.id.selectAll).visibility == View.VISIBLE }
        choose(activity, R.id.typeDossier, "Facture")
        // Here the first dossier already has "Facture" as its type, but the second dossier is
        // chosen without a type of its own.
        choose(activity, R.id.numDossier, "VO-24-0002")
        idle()
        activity.view<View>(R.id.sendDocument).performClick()
        // Sending is refused with the affect_type_document toast, and nothing reaches the server.
        assertEquals(app.getString(R.string.affect_type_document), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.receivedDocumentCount())
    }

    @Test
    fun pagesGoOutTaggedWithTheScannedCode() {
        val activity = openHub()
        importPictures(activity, 1)
        activity.view<View>(R.id.sendViaQR).performClick()
        waitUntil("QR scanner") { currentDestination(activity) == R.id.QRCodeFragment }
        val code = "DV;VN-24-0001;1001;AFF01;GA-123-BC;1"
        showCode(activity, code)
        assertEquals(code, activity.view<TextView>(R.id.qrcodeResultTextView).text.toString())
        // After a code is read, the next button changes its label to the send label.
        assertEquals(app.getString(R.string.envoyer), activity.view<Button>(R.id.suivantBtn).text.toString())

        activity.view<View>(R.id.suivantBtn).performClick()
        waitWithClock("page sent") { server.receivedDocumentCount() == 1 && toastIs(R.string.send_doc_ok) }
        assertEquals(code, server.lastReceivedDocument()!!["qrcode"].asString)
        // The MIME decoder accepts Base64 that is broken into lines.
        val page = Base64.getMimeDecoder().decode(server.lastReceivedDocument()!!["document"].asString)
        // importPictures wrote p1 as 300x400 in Color.rgb(20*1, 90, 160), so the page arrives at
        // the same size and within 10 per channel of that colour.
        assertPicture(BitmapFactory.decodeByteArray(page, 0, page.size), 300, 400, Color.rgb(20, 90, 160))
    }

    @Test
    fun sendScreenTicksTheRightPagesWhenMorePagesThanFit() {
        val activity = sendScreenWith(8)
        choose(activity, R.id.numDossier, "VN-24-0001")
        waitUntil("document types") { activity.view<View>(R.id.selectAll).visibility == View.VISIBLE }
        val grid = grid(activity)
        fun ticked(i: Int) = grid.getChildAt(i).findViewById<CheckBox>(R.id.selectImage).isChecked
        // shown counts the cells laid out, which is fewer than the eight pages.
        val shown = grid.childCount
        assertTrue(shown < 8)
        // At scroll position 0, child i shows page i, so the first `shown` pages get ticked.
        for (i in 0 until shown) tapCell(activity, i)
        // Select-all stays unticked because not all eight pages are ticked.
        assertFalse(activity.view<CheckBox>(R.id.selectAll).isChecked)

        grid.setSelection(7); idle()
        assertTrue(grid.firstVisiblePosition > 0)
        // After scrolling, child i shows position firstVisiblePosition+i and must be ticked only
        // if that position is below shown. For example, with shown 6 and first visible 2, children
        // showing positions 2 to 5 are ticked and those showing 6 and 7 are not.
        for (i in 0 until grid.childCount) assertEquals(grid.firstVisiblePosition + i < shown, ticked(i))

        // the ticked pages go to another dossier: cells re-used for the other pages show none
        grid.setSelection(0); idle()
        // Choosing a second dossier assigns it to the ticked pages.
        choose(activity, R.id.numDossier, "VO-24-0002")
        grid.setSelection(7); idle()
        for (i in 0 until grid.childCount) {
            val label = grid.getChildAt(i).findViewById<TextView>(R.id.selectedDossier).text.toString()
            assertEquals(if (grid.firstVisiblePosition + i < shown) "Dossier : VO-24-0002" else "", label)
        }
    }

    @Test
    fun aDossierTickedBeforeTheListIsFilteredIsTheOneChosen() {
        val activity = sendScreenWith(2)
        // picked below the first row, then the search leaves it alone at the top
        assertTrue(choose(activity, R.id.numDossier, "VO-24-0002", query = "0002") > 0)
        assertTrue(activity.view<Button>(R.id.numDossier).text.endsWith("VO-24-0002"))
    }

    @Test
    fun aPageWhoseFileIsGoneIsLeftOutAndDeletingHitsThePageShown() {
        val activity = openHub()
        scanPages(activity, listOf(Color.DKGRAY, Color.BLUE, Color.GREEN))
        // The grid's items are file Uris, so their paths give the page files on disk.
        val pages = (0..2).map { File((grid(activity).adapter.getItem(it) as Uri).path!!) }
        pages[0].delete()
        activity.view<View>(R.id.selectAll).performClick()
        activity.view<View>(R.id.sendManually).performClick()
        // The page whose file was deleted is left out, which leaves two cells.
        waitUntil("send screen") { currentDestination(activity) == R.id.sendDocument && grid(activity).childCount == 2 }
        // Cell 0 now shows the second page, so deleting it must remove pages[1] and leave pages[2]
        // in place.
        grid(activity).getChildAt(0).findViewById<View>(R.id.delete_image).performClick()
        clickInDialog("Supprimer")
        assertFalse(pages[1].exists())
        assertTrue(pages[2].exists())
    }

    @Test
    fun leavingTheQrScreenBetweenTwoSendsEndsTheChain() {
        val activity = openHub()
        scanPages(activity, listOf(Color.DKGRAY, Color.BLUE))
        val first = File((grid(activity).adapter.getItem(0) as Uri).path!!)
        activity.view<View>(R.id.selectAll).performClick()
        activity.view<View>(R.id.sendViaQR).performClick()
        waitUntil("QR scanner") { currentDestination(activity) == R.id.QRCodeFragment }
        showCode(activity, "DV;VN-24-0001;1001;AFF01;GA-123-BC;1")
        activity.view<View>(R.id.suivantBtn).performClick()
        // the first page is sent (and its file deleted); the next one waits 2 s
        waitUntil("first page sent") { !first.exists() }
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        clickInDialog(app.getString(R.string.quitter))
        // Three seconds passes the 2 s wait, so a second send still pending would run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(R.id.creationFragment, currentDestination(activity))
        // Only one document arrives, which shows that leaving the QR screen dropped the pending
        // send.
        assertEquals(1, server.receivedDocumentCount())
    }
}
