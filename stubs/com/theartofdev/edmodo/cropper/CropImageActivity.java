// Stand-in of Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo.cropper, not served) for this
// build: with no user to move the window, it crops the source picture to the initial crop window (the padding
// ratio off each side), writes the crop as a JPEG in the cache folder and returns RESULT_OK with its uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        float ratio = getIntent().getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0f);
        try {
            Uri result = crop(source, ratio);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        } catch (IOException e) {
            Log.e("CropImageActivity", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source, float ratio) throws IOException {
        if (source == null) throw new IOException("no source picture");
        Bitmap picture;
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) throw new IOException("cannot decode " + source);
        int left = Math.round(picture.getWidth() * ratio);
        int top = Math.round(picture.getHeight() * ratio);
        int width = Math.max(1, picture.getWidth() - 2 * left);
        int height = Math.max(1, picture.getHeight() - 2 * top);
        Bitmap cropped = Bitmap.createBitmap(picture, left, top, width, height);
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("cannot write " + out);
        }
        return Uri.fromFile(out);
    }
}
