/*
 * Reports soft-keyboard changes by comparing each new measured height with the previous one. A
 * shrinking height counts as the keyboard opening and a growing height as it closing.
 */
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public interface OnSoftKeyboardListener
    {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    private OnSoftKeyboardListener softKeyboardListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (softKeyboardListener != null)
        {
            final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Still the previous height here, because super.onMeasure runs only after the
            // comparison.
            final int currentHeight = getMeasuredHeight();
            // Example: going from 1000 to 600 reports shown. An unchanged height reports nothing,
            // and any other height change also triggers these calls.
            if (currentHeight > proposedHeight)
            {
                softKeyboardListener.onKeyboardShown();
            }
            else if (currentHeight < proposedHeight)
            {
                softKeyboardListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener)
    {
        softKeyboardListener = listener;
    }
}
