/*
 * Looks up a MIME type from a file name's extension through Android's MimeTypeMap, and tests it
 * for image or video.
 */
package com.fun.sdk.base.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells a file's type by its extension.
 */
public class MediaFileUtil {

    public static String getFileMineType(String path) {
        // Lower-casing lets PHOTO.JPG match; a name with no dot uses the whole name as its
        // extension.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean isImageFileType(String path) {
        String type = getFileMineType(path);
        return type != null && type.startsWith("image/");
    }

    public static boolean isVideoFileType(String path) {
        String type = getFileMineType(path);
        return type != null && type.startsWith("video/");
    }
}
