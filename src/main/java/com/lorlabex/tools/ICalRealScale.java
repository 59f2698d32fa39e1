/*
 * Declares the scaling calls; calculateScale gives the ratio of screen to design.
 */
package com.lorlabex.tools;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes are designed for a screen whose short side is 375; real sizes scale to the device.
 */
public interface ICalRealScale {

    float DESIGN_SHORT_SIDE = 375f;

    float currentScale();

    int realSize(float size);

    float realSizeF(float size);

    default float calculateScale() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The short side keeps the scale the same in portrait and landscape: 1080 by 2340 pixels
        // gives 2.88.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE;
    }
}
