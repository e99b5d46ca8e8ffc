/*
 * Checks the QR path from the search screen: signs in, grants the camera, opens the scanner card,
 * then feeds the code scanner a QR picture built in the test instead of camera frames. A dossier
 * code leads to its detail; a code of another form, or one for a dossier the server refuses, shows
 * the error dialog and stays on the scanner.
 */
package com.beldator.android.efficom.dossiers

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.ContainerActivity
import com.budiyev.android.codescanner.CodeScannerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode gives Bitmaps real pixel storage, which the drawn QR picture and its
 * decoding need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrSearchTest : AppTestBase() {

    private fun qrPicture(text: String): Bitmap {
        // The BitMatrix is read as matrix[x, y], and every true cell becomes a black pixel on a
        // white ground of 300 by 300.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return picture
    }

    /** Search screen → QR card → the scanner, camera allowed. */
    private fun openScanner(): ContainerActivity {
        val activity = signIn()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.view<View>(R.id.dossier_btn).performClick()
        idle()
        activity.view<View>(R.id.qr_code_button).performClick()
        idle()
        assertEquals(R.id.QRCodeFragment, currentDestination(activity))
        return activity
    }

    private fun scan(activity: ContainerActivity, text: String) {
        activity.view<CodeScannerView>(R.id.scanner).codeScanner.decodeFrame(qrPicture(text))
        idle()
    }

    @Test
    fun dossierQrCodeOpensItsDetail() {
        val activity = openScanner()
        scan(activity, "DV;VN-24-0004;1004;AFF01;GH-789-EF;1")
        waitUntil("detail") { currentDestination(activity) == R.id.detailDossierFragment }
        waitUntil("header") { activity.view<TextView>(R.id.tvCommande).text == "VN-24-0004" }
        assertEquals("MOREAU Claire", activity.view<TextView>(R.id.tvClient).text)
        assertEquals("100%", activity.view<TextView>(R.id.progressTxt).text)
    }

    @Test
    fun codeThatIsNoDossierQrShowsTheErrorMessage() {
        val activity = openScanner()
        scan(activity, "https://example.com/not-a-dossier")
        // A code that is not in the dossier format shows the error_ws dialog, which is dismissed
        // before the second scan.
        assertNotNull(shownDialog(activity.getString(R.string.error_ws)))
        latestDialog().dismiss()

        activity.view<CodeScannerView>(R.id.scanner).performClick()
        // This code has the dossier format but the server refuses it, so the test waits for the
        // same error and checks the app stayed on the scanner.
        scan(activity, "DV;VN-99-9999;9999;AFF01;;1")
        waitUntil("server's refusal") { shownDialog(activity.getString(R.string.error_ws)) != null }
        assertEquals(R.id.QRCodeFragment, currentDestination(activity))
    }
}
