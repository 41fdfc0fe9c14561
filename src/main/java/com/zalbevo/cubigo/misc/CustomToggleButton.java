package com.zalbevo.cubigo.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Clicks still reach click listeners, but the checked state only changes through setChecked,
 * because toggle() does nothing.
 */
public class CustomToggleButton extends ToggleButton {
    public CustomToggleButton(Context context) {
        super(context);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle()
    {
        // Do not define any toggle code to prevent buttons change state behavior when clicking it.
    }
}
