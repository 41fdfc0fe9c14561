// Stand-in for TwoWayGridView of the TwoWayGridView library (jess-anders), which is not served.
// One horizontal row of cells; the work is done in TwoWayAbsListView.
package com.zalbevo.cubigo.ui;

import android.content.Context;
import android.util.AttributeSet;

public class TwoWayGridView extends TwoWayAbsListView {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
