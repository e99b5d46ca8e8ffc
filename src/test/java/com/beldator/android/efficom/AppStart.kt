/*
 * Launches the app, lays its window out at a fixed 1080x1920, prints the current navigation
 * destination and the visible view tree, and writes a PNG of the screen to target/screen.png. The
 * tree is printed depth first, two spaces deeper per level.
 */
package com.beldator.android.efficom

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (build-tools/start.sh): the server stand-in, then the app from its launcher; prints the
 * screen it shows and saves a screenshot to target/screen.png. Not part of the test run (no Test suffix).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {

    @Test
    fun start() {
        println("server stand-in: ${server.baseUrl()}")
        val activity = launch()
        val root = activity.window.decorView
        // Without an explicit measure and layout the decor view has no size to draw; EXACTLY pins
        // it to the bitmap's 1080x1920.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("screen: ${activity.resources.getResourceEntryName(currentDestination(activity))}")
        print(root, "")
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screen.png")
    }

    private fun print(view: View, indent: String) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up, and an id with no resource entry name gives null
        // instead of failing the print.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // An empty TextView prints its hint in quotes, and an empty hint prints as "".
        val text = (view as? TextView)?.let { " \"${it.text.ifEmpty { it.hint ?: "" }}\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
