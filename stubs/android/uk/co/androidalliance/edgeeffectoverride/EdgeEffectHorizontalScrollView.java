// Stand-in for uk.co.androidalliance.edgeeffectoverride.EdgeEffectHorizontalScrollView (the edgeeffectoverride library, not served
// by Maven Central). The library only recolours the overscroll glow; callers use the plain HorizontalScrollView API.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class EdgeEffectHorizontalScrollView extends HorizontalScrollView {

    public EdgeEffectHorizontalScrollView(Context context) {
        super(context);
    }

    public EdgeEffectHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeEffectHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
