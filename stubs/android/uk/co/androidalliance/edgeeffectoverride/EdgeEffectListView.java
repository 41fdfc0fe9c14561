// Stand-in for uk.co.androidalliance.edgeeffectoverride.EdgeEffectListView (the edgeeffectoverride library, not served
// by Maven Central). The library only recolours the overscroll glow; callers use the plain ListView API.
package uk.co.androidalliance.edgeeffectoverride;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class EdgeEffectListView extends ListView {

    public EdgeEffectListView(Context context) {
        super(context);
    }

    public EdgeEffectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeEffectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
