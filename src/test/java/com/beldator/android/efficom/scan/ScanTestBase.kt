package com.beldator.android.efficom.scan

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import com.beldator.android.efficom.AppTestBase
import com.beldator.android.efficom.R
import com.beldator.android.efficom.ui.ContainerActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** Drives the scan screens: hub, the host's answers to the picker, camera and cropper, dialogs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ScanTestBase : AppTestBase() {
    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** The request the app started last that [test] accepts (earlier ones, e.g. permission prompts, are passed over). */
    fun startedForResult(activity: ContainerActivity, test: (Intent) -> Boolean): Intent {
        while (true) {
            val intent = shadowOf(activity).nextStartedActivityForResult?.intent ?: throw AssertionError("no matching request; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            if (test(intent)) return intent
        }
    }

    /** Signs in, grants what the host grants, and taps the home scan tile. */
    fun openHub(beforeTap: () -> Unit = {}): ContainerActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val activity = signIn()
        // Answers the prompt that the start left open (as the user would), so later results reach their screens.
        shadowOf(activity).lastRequestedPermission?.let { asked ->
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                asked.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray())
        }
        idle()
        beforeTap()
        activity.view<View>(R.id.scan_btn).performClick()
        waitUntil("scan hub") { currentDestination(activity) == R.id.scanFragment }
        return activity
    }

    fun screen(activity: ContainerActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.main_content_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Runs the main looper with its clock moving, for delayed posts (animations, the 2 s between sends). */
    fun waitWithClock(what: String, condition: () -> Boolean) =
        waitUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); condition() }

    fun writePicture(file: File, color: Int): File {
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(color)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** Taps "import" and answers the picker's ACTION_GET_CONTENT with [count] pictures, as the gallery would. */
    fun importPictures(activity: ContainerActivity, count: Int) {
        activity.view<View>(R.id.importImages).performClick()
        val request = startedForResult(activity) { it.action == Intent.ACTION_GET_CONTENT }
        val uris = (1..count).map { Uri.fromFile(writePicture(File(app.filesDir, "gallery/p$it.jpg"), Color.rgb(20 * it, 90, 160))) }
        val pages = ClipData.newRawUri("pages", uris[0])
        for (uri in uris.drop(1)) pages.addItem(ClipData.Item(uri))
        val answer = Intent().apply { clipData = pages }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer)
        waitUntil("review grid " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + activity.resources.getResourceEntryName(currentDestination(activity))) { currentDestination(activity) == R.id.creationFragment }
    }

    /**
     * Taps "scan" (then "other scan" for each next page), answers the camera by writing a 1200x1600 picture of each
     * colour at EXTRA_OUTPUT, lets the cropper run, then taps "Terminer".
     */
    fun scanPages(activity: ContainerActivity, colors: List<Int> = listOf(Color.DKGRAY)) {
        activity.view<View>(R.id.scanNewImages).performClick()
        waitUntil("scanner") { currentDestination(activity) == R.id.scannerFragment }
        for ((i, color) in colors.withIndex()) {
            if (i > 0) activity.view<View>(R.id.otherScan).performClick()
            val capture = startedForResult(activity) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
            photograph(capture, color)
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
            idle()
            crop(activity)
        }
        activity.view<TextView>(R.id.actionButton).performClick()
        waitUntil("review grid") { currentDestination(activity) == R.id.creationFragment }
    }

    /** Plays the camera: a 1200x1600 picture of [color] (its lower half [lower]) at EXTRA_OUTPUT, with its EXIF [orientation]. */
    fun photograph(capture: Intent, color: Int, lower: Int = color, orientation: Int = ExifInterface.ORIENTATION_NORMAL) {
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        Canvas(bitmap).drawRect(0f, 800f, 1200f, 1600f, Paint().apply { this.color = lower })
        app.contentResolver.openOutputStream(output)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (orientation == ExifInterface.ORIENTATION_NORMAL) return
        val file = File(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), app.packageName), output.lastPathSegment!!)
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
    }

    /** Lets the cropper answer the request that [activity] made last. */
    fun crop(activity: ContainerActivity) {
        val cropRequest = startedForResult(activity) { it.component?.className == CropImageActivity::class.java.name }
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest).setup().get()
        shadowOf(activity).receiveResult(cropRequest, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        idle()
    }

    /** The picture is [width]x[height] and of [color] (within JPEG's error). */
    fun assertPicture(picture: Bitmap, width: Int, height: Int, color: Int) {
        assertEquals("size", width to height, picture.width to picture.height)
        val seen = picture.getPixel(width / 2, height / 2)
        for (shift in listOf(16, 8, 0)) assertTrue("colour", abs((seen shr shift and 0xff) - (color shr shift and 0xff)) < 10)
    }

    fun grid(activity: ContainerActivity): GridView = activity.view(R.id.gridViewImages)

    fun tapCell(activity: ContainerActivity, position: Int) {
        val grid = grid(activity)
        grid.performItemClick(grid.getChildAt(position - grid.firstVisiblePosition), position, 0)
        idle()
    }

    fun <T : View> View.firstOf(type: Class<T>, test: (T) -> Boolean = { true }): T? = when {
        type.isInstance(this) && test(type.cast(this)) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).firstOf(type, test) }.firstOrNull()
        else -> null
    }
}
