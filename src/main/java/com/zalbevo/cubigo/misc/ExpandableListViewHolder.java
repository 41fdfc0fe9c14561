/*
 * Base for list row holders that expand and collapse. It keeps the row's wrapping view, which
 * ListExpandController animates, and leaves switching child visibility to applyExpanded in each
 * subclass.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public abstract class ExpandableListViewHolder {

    @Bind(R.id.view_wrap)
    public View viewWrap;

    public ExpandableListViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public View getViewWrap() {
        return viewWrap;
    }

    public void setViewWrap(View viewWrap) {
        this.viewWrap = viewWrap;
    }

    public abstract void applyExpanded(boolean isExpanded);
}
