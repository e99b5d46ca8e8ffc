package com.beldator.android.efficom

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Host configuration, not a stand-in: Robolectric's own MediaStore.Images.Media.getBitmap answers a blank
 * 100x100 bitmap whatever the picture. This one does what Android's does, decoding the stream that the
 * content resolver opens for the uri. Registered for every run in robolectric.properties.
 */
@Implements(MediaStore.Images.Media::class)
class ShadowMediaStoreImages {
    companion object {
        @JvmStatic
        @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap =
            cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
    }
}
