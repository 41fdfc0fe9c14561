/*
 * Switch that records whether the base class is busy with a touch or click, so code reached from
 * inside those calls can tell a user toggle from one made by code.
 */
package com.zalbevo.cubigo.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class CustomSwitch extends Switch {

    /**
     * True only while onTouchEvent or performClick below is inside its super call, and false at
     * any other time.
     */
    private boolean handlingTouch;

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getHandlingTouch() {
        return this.handlingTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.handlingTouch = true;
        boolean ret = super.onTouchEvent(event);
        this.handlingTouch = false;
        return ret;
    }

    @Override
    public boolean performClick() {
        this.handlingTouch = true;
        boolean ret = super.performClick();
        this.handlingTouch = false;
        return ret;
    }
}
