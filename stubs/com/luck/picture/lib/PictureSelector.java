/*
 * Stand-in for PictureSelector's gallery (io.github.lucksiege:pictureselector), which needs its own
 * resources and the appcompat stack of a full app build. It stands for the device's gallery and the
 * user's pick: see PictureSelectionModel.
 */
package com.luck.picture.lib;

import android.app.Activity;

public class PictureSelector {

    private PictureSelector() {
    }

    /**
     * The activity is ignored; no gallery screen is started from it.
     */
    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    /** chooseMode 1 picks images, 2 videos. */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(chooseMode);
    }
}
