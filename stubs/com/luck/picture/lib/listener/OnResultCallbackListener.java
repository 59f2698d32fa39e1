/*
 * Stand-in for PictureSelector's OnResultCallbackListener (io.github.lucksiege:pictureselector):
 * what the gallery hands the pick to.
 */
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {

    void onResult(List<T> result);

    void onCancel();
}
