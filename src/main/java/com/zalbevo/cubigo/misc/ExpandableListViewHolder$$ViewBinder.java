/*
 * ButterKnife binder for the base holder. bind looks up the required view_wrap child and stores it
 * uncast, since viewWrap is a plain View; unbind clears it.
 */
package com.zalbevo.cubigo.misc;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class ExpandableListViewHolder$$ViewBinder<T extends ExpandableListViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.view_wrap, "field 'viewWrap'");
    target.viewWrap = view;
  }

  @Override public void unbind(T target) {
    target.viewWrap = null;
  }
}
