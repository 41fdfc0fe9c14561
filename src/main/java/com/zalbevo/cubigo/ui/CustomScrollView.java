package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

/**
 * Scroll view that forwards each change of scroll position to an optional listener.
 */
public class CustomScrollView extends EdgeEffectScrollView {

    public interface OnScrollChangedListener {

        /**
         * Called when the scroller view has been scrolled.
         *
         * @param view       The CustomScrollView that fired the event
         * @param x          The current horizontal scroll origin.
         * @param y          The current vertical scroll origin.
         * @param oldX       The previous horizontal scroll origin.
         * @param oldY       The previous vertical scroll origin.
         */
        void onScrolled(CustomScrollView view, int x, int y, int oldX, int oldY);
    }

    private OnScrollChangedListener scrollListener = null;

    public CustomScrollView(final Context context) {
        super(context);
    }

    public CustomScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener is optional. l and t are the new origin, and oldl and oldt the previous
        // one, passed through unchanged.
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }
}
