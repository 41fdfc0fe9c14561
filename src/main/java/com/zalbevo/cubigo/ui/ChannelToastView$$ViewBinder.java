/*
 * Binds the eight views of a ChannelToastView. Each view is looked up in source by its resource
 * id, cast to the field's type and assigned. unbind clears every one of those fields again.
 */
package com.zalbevo.cubigo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ChannelToastView$$ViewBinder<T extends com.zalbevo.cubigo.ui.ChannelToastView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails if the id is absent from source. The quoted field name is used only
    // in that error message.
    view = finder.findRequiredView(source, 2131427770, "field 'tvIcon'");
    // castView takes its target type from the field being assigned, so a layout view of another
    // type fails here rather than later.
    target.tvIcon = finder.castView(view, 2131427770, "field 'tvIcon'");
    view = finder.findRequiredView(source, 2131427706, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131427706, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131427773, "field 'tvEpgEventStartAt'");
    target.tvEpgEventStartAt = finder.castView(view, 2131427773, "field 'tvEpgEventStartAt'");
    view = finder.findRequiredView(source, 2131427775, "field 'eventProgress'");
    target.eventProgress = finder.castView(view, 2131427775, "field 'eventProgress'");
    view = finder.findRequiredView(source, 2131427774, "field 'tvEpgEventEndAt'");
    target.tvEpgEventEndAt = finder.castView(view, 2131427774, "field 'tvEpgEventEndAt'");
    view = finder.findRequiredView(source, 2131427772, "field 'tvEventName'");
    target.tvEventName = finder.castView(view, 2131427772, "field 'tvEventName'");
    view = finder.findRequiredView(source, 2131427771, "field 'tvLcn'");
    target.tvLcn = finder.castView(view, 2131427771, "field 'tvLcn'");
    view = finder.findRequiredView(source, 2131427713, "field 'separator'");
    target.separator = finder.castView(view, 2131427713, "field 'separator'");
  }

  /**
   * Clearing the fields stops the target from holding on to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvIcon = null;
    target.tvTitle = null;
    target.tvEpgEventStartAt = null;
    target.eventProgress = null;
    target.tvEpgEventEndAt = null;
    target.tvEventName = null;
    target.tvLcn = null;
    target.separator = null;
  }
}
