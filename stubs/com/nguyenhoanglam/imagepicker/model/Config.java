// Stand-in of ImagePicker's Config (com.nguyenhoanglam.imagepicker, not served) for this build: the root folder
// name that the picker is told to browse.
package com.nguyenhoanglam.imagepicker.model;

public final class Config {

    public static final String ROOT_DIR_DCIM = "DCIM";

    private Config() {
    }
}
