/*
 * Sums the bytes of a file, or of every file under a folder, in the chosen unit.
 */
package com.lorlabex.sdk.help_center.utils;

import java.io.File;

public class FileSizeUtils {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size of a file, or of all files in a folder, in the sizeType's unit. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = getSize(new File(path));
        // Divides by 1024 once per step above bytes: 3,145,728 bytes with SIZETYPE_MB is divided
        // twice, giving 3.0.
        for (int i = SIZETYPE_B; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // Not a folder: listFiles is null, and a missing path has length 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
