/*
 * TabHost holding tab layout numbers in public fields: pixel sizes come from dimension resources,
 * and the counts are fixed in the constructor.
 */
package com.zalbevo.cubigo.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.zalbevo.cubigo.R;

public class CustomTabHost extends TabHost {

    public int tabSize = 0;
    public int visibleTabCount = 1;
    public int tabPadding = 0;
    public int columnCount = 1;



    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getDimension yields pixels as a float, and the int cast truncates, so 47.9 becomes 47.
        tabSize = (int)context.getResources().getDimension(R.dimen.tab_size);
        tabPadding = (int)context.getResources().getDimension(R.dimen.tab_padding);

        visibleTabCount = 6;
        columnCount = 4;
    }
}
