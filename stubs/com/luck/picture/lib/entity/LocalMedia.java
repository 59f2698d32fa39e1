/*
 * Stand-in for PictureSelector's LocalMedia (io.github.lucksiege:pictureselector), which can't be
 * built or run here: a picked file, with the members this SDK calls.
 */
package com.luck.picture.lib.entity;

/**
 * Holds only the path, unlike the library's.
 */
public class LocalMedia {

    private final String realPath;

    public LocalMedia(String realPath) {
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }
}
