/*
 * Fills and clears the four view fields of a BlockedChannelsAdapter row holder. bind looks up each
 * id in source through the finder and casts the view to the field's type; unbind sets the same
 * four fields back to null.
 */
package com.zalbevo.cubigo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class BlockedChannelsAdapter$BlockedChannelHolder$$ViewBinder<T extends BlockedChannelsAdapter.BlockedChannelHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: the last argument names the field in the error ButterKnife raises
    // when the id is missing from source.
    view = finder.findRequiredView(source, R.id.channel_banner, "field 'tvIcon'");
    target.tvIcon = finder.castView(view, R.id.channel_banner, "field 'tvIcon'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvLcn, "field 'tvLcn'");
    target.tvLcn = finder.castView(view, R.id.tvLcn, "field 'tvLcn'");
    // The check image field is looked up under R.id.scheduleNpvrIndicator, so the row layout must
    // contain a view with that id.
    view = finder.findRequiredView(source, R.id.scheduleNpvrIndicator, "field 'channelCheckbox'");
    target.channelCheckbox = finder.castView(view, R.id.scheduleNpvrIndicator, "field 'channelCheckbox'");
  }

  @Override
  public void unbind(T target) {
    target.tvIcon = null;
    target.tvTitle = null;
    target.tvLcn = null;
    target.channelCheckbox = null;
  }
}
