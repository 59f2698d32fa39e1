/*
 * Re-encodes an image as JPEG for upload and writes it to the app cache.
 */
package com.obterex.sdk.upload.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obterex.sdk.upload.FunUploadSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFactory {

    private static final int QUALITY = 80;

    /**
     * Writes a JPEG copy of the image to the cache dir of the Context given to FunUploadSDK.init
     * and returns its path.
     */
    public static String compressImage(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(FunUploadSDK.getInstance().getContext().getCacheDir(),
                (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            // Recycled in finally, so the pixels are freed whether or not the write worked.
            bitmap.recycle();
        }
        return out.getPath();
    }
}
