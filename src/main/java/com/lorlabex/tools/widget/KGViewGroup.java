/*
 * Base of the SDK's full-screen windows: show adds the window to the Activity's content view after
 * closing any window already there with the same group and identifier, and closeCurrentWindow
 * removes it and calls onDetached. Group and identifier must be set before show, since the
 * matching uses them.
 */
package com.lorlabex.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Objects;

/**
 * A window of the SDK, shown over the content of the game's Activity. One window of a group and
 * identifier is open at a time.
 */
public abstract class KGViewGroup extends RelativeLayout {

    private String windowGroup;
    private String windowIdentifier;

    public KGViewGroup(Context context) {
        super(context);
    }

    public void setWindowGroup(String windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void setWindowIdentifier(String windowIdentifier) {
        this.windowIdentifier = windowIdentifier;
    }

    /** Shows this window over the Activity's content, in place of an open one of its kind. */
    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Walking from the last child keeps the indexes of unvisited children valid while matches
        // are removed.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof KGViewGroup && ((KGViewGroup) child).isWindow(windowGroup, windowIdentifier)) {
                ((KGViewGroup) child).closeCurrentWindow();
            }
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private boolean isWindow(String group, String identifier) {
        // Objects.equals treats two nulls as equal, so windows that never set a group or
        // identifier all replace one another.
        return Objects.equals(windowGroup, group) && Objects.equals(windowIdentifier, identifier);
    }

    /** Removes the window from the Activity; onDetached follows. */
    public void closeCurrentWindow() {
        ViewGroup parent = (ViewGroup) getParent();
        // A window that is not attached is left alone, so onDetached runs once per show even if
        // close is called twice.
        if (parent != null) {
            parent.removeView(this);
            onDetached();
        }
    }

    /** Called once the window is closed, to release what it holds. */
    protected abstract void onDetached();
}
