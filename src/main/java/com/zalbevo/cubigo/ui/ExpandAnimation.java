package com.zalbevo.cubigo.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (expand) or closes a view by animating its layout height between 0 and fullHeight. The
 * last frame sets the height to exactly fullHeight or 0, which callers test afterwards.
 */
public class ExpandAnimation extends Animation {
    private View view;
    private int fullHeight;
    private boolean expand;

    public ExpandAnimation(View view, int fullHeight, boolean expand) {
        this.view = view;
        this.fullHeight = fullHeight;
        this.expand = expand;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float shown = expand ? interpolatedTime : 1.0F - interpolatedTime;
        view.getLayoutParams().height = (int) (fullHeight * shown);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
