/*
 * Stand-in for PictureSelector's PictureSelectionModel (io.github.lucksiege:pictureselector). The
 * pick it gives is the newest files, at most maxSelectNum, of the device's shared Pictures folder
 * (chooseMode 1) or Movies folder (2); onCancel when there are none.
 */
package com.luck.picture.lib;

import android.os.Environment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PictureSelectionModel {

    private final int chooseMode;
    private int maxSelectNum = 9;

    PictureSelectionModel(int chooseMode) {
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * Chooses without any screen: the newest files in shared Pictures or Movies, unlike the
     * library, where the user picks.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        File folder = Environment.getExternalStoragePublicDirectory(
                chooseMode == 2 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File[] files = folder.listFiles(File::isFile);
        if (files == null || files.length == 0) {
            listener.onCancel();
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < Math.min(maxSelectNum, files.length); i++) {
            result.add(new LocalMedia(files[i].getPath()));
        }
        listener.onResult(result);
    }
}
