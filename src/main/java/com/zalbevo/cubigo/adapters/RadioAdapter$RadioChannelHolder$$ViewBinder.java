/*
 * Connects the six view fields of a RadioChannelHolder to the views of an inflated radio row, and
 * releases them again. ButterKnife.bind on the holder runs bind, and unbind undoes it.
 */
package com.zalbevo.cubigo.adapters;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

public class RadioAdapter$RadioChannelHolder$$ViewBinder<T extends RadioAdapter.RadioChannelHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is found by id in source and cast to the field's declared type. findRequiredView
   * throws when the id is absent, and the description string names the field in the error.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.radioIcon = finder.castView(finder.findRequiredView(source, R.id.radioIcon, "field 'radioIcon'"), R.id.radioIcon, "field 'radioIcon'");
    target.radioName = finder.castView(finder.findRequiredView(source, R.id.radioName, "field 'radioName'"), R.id.radioName, "field 'radioName'");
    target.radioInfo = finder.castView(finder.findRequiredView(source, R.id.radioInfo, "field 'radioInfo'"), R.id.radioInfo, "field 'radioInfo'");
    target.radioPlay = finder.castView(finder.findRequiredView(source, R.id.radioPlay, "field 'radioPlay'"), R.id.radioPlay, "field 'radioPlay'");
    target.radioFavorites = finder.castView(finder.findRequiredView(source, R.id.radioFavorites, "field 'radioFavorites'"), R.id.radioFavorites, "field 'radioFavorites'");
    target.separator = finder.castView(finder.findRequiredView(source, R.id.separator, "field 'separator'"), R.id.separator, "field 'separator'");
  }

  /**
   * Clears every field so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.radioIcon = null;
    target.radioName = null;
    target.radioInfo = null;
    target.radioPlay = null;
    target.radioFavorites = null;
    target.separator = null;
  }
}
