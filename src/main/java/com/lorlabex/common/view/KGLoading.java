/*
 * Builds an indeterminate progress spinner on the Activity stored in KGTools, optionally tinted.
 */
package com.lorlabex.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import com.lorlabex.tools.KGTools;

/**
 * A spinning loading indicator.
 */
public class KGLoading extends ProgressBar {

    private KGLoading(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** A loading view on the game's Activity, in the given colour; 0 keeps the theme's colour. */
    public static KGLoading create(int color) {
        KGLoading loading = new KGLoading(KGTools.getActivity());
        // 0 is fully transparent, so a transparent tint cannot be asked for; that value keeps the
        // theme's colour instead.
        if (color != 0) {
            loading.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
        return loading;
    }
}
