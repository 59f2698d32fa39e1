/*
 * Reports only changes: keyBoardHeight is the last height reported, or 0 while hidden, and layout
 * passes with no change are ignored.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the Activity's window layout and reports the soft keyboard's height when it shows or
 * hides: the part of the window that the visible frame no longer covers.
 */
public class KeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View decorView;
    private OnKeyBoardChangeListener listener;
    private int keyBoardHeight;

    public KeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
    }

    public void registerKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        // The listener is stored before the observer is added, so the first layout pass finds it
        // set.
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unRegisterKeyBoardChangeListener() {
        // Removing first means no layout pass sees the null listener.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int windowHeight = decorView.getRootView().getHeight();
        int height = windowHeight - visible.bottom;
        // Gaps up to a quarter of the window, such as a navigation bar, are not a keyboard: a
        // window of 2400 with visible bottom 1500 gives 900, over 600, so shown.
        boolean shown = height > windowHeight / 4;
        if (shown && height != keyBoardHeight) {
            keyBoardHeight = height;
            listener.keyBoardShow(height);
        } else if (!shown && keyBoardHeight != 0) {
            keyBoardHeight = 0;
            // Hide reports 0, not the height that was showing.
            listener.keyBoardHide(0);
        }
    }
}
