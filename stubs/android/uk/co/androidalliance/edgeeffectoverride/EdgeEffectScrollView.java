// Stand-in for uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView (the edgeeffectoverride library, not served
// by Maven Central). The library only recolours the overscroll glow; callers use the plain ScrollView API.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EdgeEffectScrollView extends ScrollView {

    public EdgeEffectScrollView(Context context) {
        super(context);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeEffectScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
