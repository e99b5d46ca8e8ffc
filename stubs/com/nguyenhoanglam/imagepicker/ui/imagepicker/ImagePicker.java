// Stand-in of ImagePicker (com.nguyenhoanglam.imagepicker, not served) for this build: with(fragment)...start()
// asks the system picker for pictures (ACTION_GET_CONTENT, image/*, several when multiple mode is on) through the
// fragment's startActivityForResult; shouldHandleResult and getImages read the chosen pictures' uris (data or
// clip data, at most the max size) from the answer. The look settings only apply to the library's own screen.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * The library opens its own gallery screen, which limits the count while choosing and returns the
 * pictures as intent extras. This one hands off to the system picker, so the folder, camera,
 * colour, indicator and done-title settings are stored but never applied.
 */
public class ImagePicker {

    private static final int RC_PICK_IMAGES = 100;

    /** Limits of the last started pick, applied when its answer is read. */
    private static int lastMaxSize = Integer.MAX_VALUE;
    private static boolean lastMultipleMode = true;

    private final Fragment fragment;
    private boolean folderMode;
    private String rootDirectoryName;
    private boolean multipleMode = true;
    private boolean showNumberIndicator;
    private int maxSize = Integer.MAX_VALUE;
    private String backgroundColor;
    private String toolbarColor;
    private String toolbarTextColor;
    private String toolbarIconColor;
    private boolean showCamera = true;
    private String doneTitle;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker with(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
        return this;
    }

    public ImagePicker setRootDirectoryName(String rootDirectoryName) {
        this.rootDirectoryName = rootDirectoryName;
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
        return this;
    }

    public ImagePicker setShowNumberIndicator(boolean showNumberIndicator) {
        this.showNumberIndicator = showNumberIndicator;
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImagePicker setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ImagePicker setToolbarColor(String toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public ImagePicker setToolbarTextColor(String toolbarTextColor) {
        this.toolbarTextColor = toolbarTextColor;
        return this;
    }

    public ImagePicker setToolbarIconColor(String toolbarIconColor) {
        this.toolbarIconColor = toolbarIconColor;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setDoneTitle(String doneTitle) {
        this.doneTitle = doneTitle;
        return this;
    }

    public void start() {
        lastMaxSize = maxSize;
        lastMultipleMode = multipleMode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleMode);
        fragment.startActivityForResult(intent, RC_PICK_IMAGES);
    }

    public static boolean shouldHandleResult(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_PICK_IMAGES && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        if (data == null) return images;
        // The system picker does not enforce the maximum, so extra pictures are dropped here and
        // the first ones in clip order are kept. The limits come from the last start() call in the
        // process, not from the answer itself.
        int limit = lastMultipleMode ? lastMaxSize : 1;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && images.size() < limit; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) images.add(new Image(uri));
            }
        } else if (data.getData() != null && limit > 0) {
            images.add(new Image(data.getData()));
        }
        return images;
    }
}
