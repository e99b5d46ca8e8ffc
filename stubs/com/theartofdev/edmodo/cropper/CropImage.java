// Stand-in of Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper, not served) for this build:
// activity(uri)...start(context, fragment) starts CropImageActivity for a result with
// CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult reads the cropped picture's uri from the result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_PADDING_RATIO = "CROP_IMAGE_EXTRA_PADDING_RATIO";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private float paddingRatio = 0.1f;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Share of each side left outside the initial crop window (0 keeps the whole picture). */
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) {
            if (ratio < 0 || ratio >= 0.5f) throw new IllegalArgumentException("padding ratio must be in [0, 0.5)");
            this.paddingRatio = ratio;
            return this;
        }

        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent(context, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_PADDING_RATIO, paddingRatio);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
