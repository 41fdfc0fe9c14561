package com.zalbevo.cubigo.adapters;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

/**
 * Fills the four holder fields from the row by id. A missing view or a view of the wrong type
 * raises an error naming the field.
 */
public class ScheduleKeywordAdapter$ScheduleKeywordChannelHolder$$ViewBinder<T extends ScheduleKeywordAdapter.ScheduleKeywordChannelHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.tvIcon = finder.castView(finder.findRequiredView(source, R.id.tvIcon, "field 'tvIcon'"), R.id.tvIcon, "field 'tvIcon'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
    target.tvLcn = finder.castView(finder.findRequiredView(source, R.id.tvLcn, "field 'tvLcn'"), R.id.tvLcn, "field 'tvLcn'");
    target.channelCheckbox = finder.castView(finder.findRequiredView(source, R.id.channelCheckbox, "field 'channelCheckbox'"), R.id.channelCheckbox, "field 'channelCheckbox'");
  }

  /**
   * Drops the view references the holder keeps.
   */
  @Override public void unbind(T target) {
    target.tvIcon = null;
    target.tvTitle = null;
    target.tvLcn = null;
    target.channelCheckbox = null;
  }
}
