/*
 * Connects the help center to the picture selector library for choosing media and to FunUploadSDK
 * for sending the chosen files.
 */
package com.lorlabex.sdk.help_center;

import com.lorlabex.tools.KGTools;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;

import java.util.List;

public class KGPictureSelectorHelper {

    /** Lets the user pick up to count files from the gallery; albumType 1 images, 2 videos. */
    public static void openAlbum(int count, int albumType, OnResultCallbackListener<LocalMedia> listener) {
        // The gallery opens over the Activity stored in KGTools, and the picked media arrive at
        // the listener.
        PictureSelector.create(KGTools.getActivity())
                .openGallery(albumType)
                .maxSelectNum(count)
                .forResult(listener);
    }

    public static void uploadFile(List<String> paths, FunUploadListener listener) {
        FunUploadSDK.getInstance().uploadFiles(paths, listener);
    }
}
