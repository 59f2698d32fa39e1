/*
 * Turns caller input into upload-ready Files on a worker thread started by ThreadUtil.exec, then
 * passes them to FunUploadApi. Images are replaced by the copy that ImageFactory.compressImage
 * returns, videos are sent unchanged, and other types are logged and dropped. If no file is left,
 * the listener gets onFail and no request is made. uploadUri first resolves each Uri to a file
 * path through the ContentResolver of the Context stored by FunUploadSDK.init.
 */
package com.obterex.sdk.upload.imp;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fun.sdk.base.log.FunLog;
import com.fun.sdk.base.utils.MediaFileUtil;
import com.fun.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.api.FunUploadApi;
import com.obterex.sdk.upload.utils.ImageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FunUploadSDKImpl {


    public void upload(FunUploadApi api, List<String> paths, FunUploadListener listener) {
        // Compression and content queries run off the caller's thread. The onFail below is
        // therefore called on this worker thread, not on the UI thread used for the HTTP
        // callbacks.
        ThreadUtil.exec(() -> {
            List<File> files = new ArrayList<>();
            for (String filePath : paths) {

                // The image check comes first, so a path that matches both checks is compressed.
                if (MediaFileUtil.isImageFileType(filePath)) {
                    String savePath = ImageFactory.compressImage(filePath);
                    files.add(new File(savePath));
                } else if (MediaFileUtil.isVideoFileType(filePath)) {
                    files.add(new File(filePath));
                } else {
                    FunLog.e("[FunUploadSDKImpl | upload] filePath:" + filePath + " file type error type:" + MediaFileUtil.getFileMineType(filePath));
                }
            }

            // This is reached for an empty input list as well as when every file is dropped.
            if (files.size() == 0) {
                if(listener != null) {
                    listener.onFail("error:Not found upload file(请导入正确格式的文件类型)");
                }
                return;
            }

           api.upload(files, listener);
        });
    }

    public void uploadUri(FunUploadApi api, List<Uri> uris, FunUploadListener listener) {
        ThreadUtil.exec(() -> {
            List<File> files = new ArrayList<>();
            for(Uri uri : uris) {
                // Both constants name the same "_data" column, so projection[0] yields the file path for
                // image and video Uris alike.
                String[] projection = { MediaStore.Video.Media.DATA,MediaStore.Images.Media.DATA };
                Cursor cursor = FunUploadSDK.getInstance().getContext().getContentResolver().query(uri, projection, null, null, null);
                // A Uri whose query returns no cursor is skipped without notice to the listener.
                if (cursor == null) {
                    continue;
                }
                // Only the first row is read. Each Uri is expected to resolve to a single media
                // item; one with no row, such as a deleted item, is skipped.
                String filePath;
                try {
                    if (!cursor.moveToFirst()) {
                        continue;
                    }
                    filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                } finally {
                    cursor.close();
                }

                // Same classification as in upload, applied to the path resolved from the Uri.
                if (MediaFileUtil.isImageFileType(filePath)) {
                    String savePath = ImageFactory.compressImage(filePath);
                    files.add(new File(savePath));
                } else if (MediaFileUtil.isVideoFileType(filePath)) {
                    files.add(new File(filePath));
                } else {
                    FunLog.e("[FunUploadSDKImpl | upload] filePath:" + filePath + " file type error type:" + MediaFileUtil.getFileMineType(filePath));
                }
            }
            if (files.size() == 0) {
                if(listener != null) {
                    listener.onFail("error:Not found upload file(请导入正确格式的文件类型)");
                }
                return;
            }
            api.upload(files, listener);
        });
    }

}
