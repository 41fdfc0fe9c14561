/*
 * ButterKnife binder that fills the fragment's top-bar text views and socket status icon from the
 * inflated layout, then clears them again. bind runs the parent binder first, then looks up each
 * id and casts it to the field's type. unbind reverses the work in the same order.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class RemoteControlFragment$$ViewBinder<T extends RemoteControlFragment> extends CustomFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent. Every layout variant
    // inflated by the fragment must therefore contain all four ids.
    view = (View) finder.findRequiredView(source, R.id.top_bar_service_name, "field 'topBarServiceName'");
    target.topBarServiceName = finder.castView(view, R.id.top_bar_service_name, "field 'topBarServiceName'");
    view = (View) finder.findRequiredView(source, R.id.top_bar_title, "field 'topBarTitle'");
    target.topBarTitle = finder.castView(view, R.id.top_bar_title, "field 'topBarTitle'");
    view = (View) finder.findRequiredView(source, R.id.top_bar_slash, "field 'topBarSlash'");
    target.topBarSlash = finder.castView(view, R.id.top_bar_slash, "field 'topBarSlash'");
    view = (View) finder.findRequiredView(source, R.id.socket_status_icon, "field 'socketStatusIcon'");
    target.socketStatusIcon = finder.castView(view, R.id.socket_status_icon, "field 'socketStatusIcon'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields after the parent has cleared its own drops the fragment's references to
    // the destroyed view hierarchy.
    super.unbind(target);
    target.topBarServiceName = null;
    target.topBarTitle = null;
    target.topBarSlash = null;
    target.socketStatusIcon = null;
  }
}
