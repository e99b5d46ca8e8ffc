// Stand-in of ImagePicker's Image (com.nguyenhoanglam.imagepicker, not served) for this build: one picked
// picture, by its content uri.
package com.nguyenhoanglam.imagepicker.model;

import android.net.Uri;

public class Image {

    private final Uri uri;

    public Image(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
