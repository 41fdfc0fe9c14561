package com.zalbevo.cubigo.adapters;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

/**
 * Binds the name and icon views by id. Either one missing raises an error naming the field.
 */
public class SettingsAdapter$SettingsGroupHolder$$ViewBinder<T extends SettingsAdapter.SettingsGroupHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.settingsGroupName = finder.castView(finder.findRequiredView(source, R.id.settingsGroupName, "field 'settingsGroupName'"), R.id.settingsGroupName, "field 'settingsGroupName'");
    target.settingsGroupIcon = finder.castView(finder.findRequiredView(source, R.id.settingsGroupIcon, "field 'settingsGroupIcon'"), R.id.settingsGroupIcon, "field 'settingsGroupIcon'");
  }

  /**
   * Drops both view references.
   */
  @Override public void unbind(T target) {
    target.settingsGroupName = null;
    target.settingsGroupIcon = null;
  }
}
