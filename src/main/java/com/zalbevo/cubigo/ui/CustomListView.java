/*
 * Lets a list lock its scrolling while still allowing item clicks. When scrolling is disabled,
 * move events are swallowed and a click goes through only if the finger lifts over the item it
 * went down on.
 */
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView;

public class CustomListView extends EdgeEffectListView {
 
    private boolean scrollingEnabled = true;
    private int pressedPosition;
    
    public CustomListView(final Context context) {
        super(context);
    }

    public CustomListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle); 
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        // When scrolling is enabled, and for other actions such as cancel, events take the normal
        // path.
        if(!scrollingEnabled) {

            final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
            
            switch(action) {
              case MotionEvent.ACTION_DOWN:
                // Stores the item under the finger so that ACTION_UP can tell whether it changed.
                pressedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                return super.dispatchTouchEvent(ev);
              
              case MotionEvent.ACTION_MOVE:
                return true;
                
              case MotionEvent.ACTION_UP:
                final int newPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Lifting over a different item clears the pressed highlight and does not pass the
                // up event on, so no click occurs.
                if(newPosition != pressedPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            }
        } 
        
        return super.dispatchTouchEvent(ev);
    }
    
    public void setScrollingEnabled(final Boolean enabled) {
        scrollingEnabled = enabled;
    }
}
