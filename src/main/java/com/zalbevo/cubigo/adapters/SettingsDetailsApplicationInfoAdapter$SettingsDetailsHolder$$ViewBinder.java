package com.zalbevo.cubigo.adapters;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;

/**
 * Binds the label and header views by id. Either one missing raises an error naming the field.
 */
public class SettingsDetailsApplicationInfoAdapter$SettingsDetailsHolder$$ViewBinder<T extends SettingsDetailsApplicationInfoAdapter.SettingsDetailsHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mainLabel = finder.castView(finder.findRequiredView(source, R.id.mainLabel, "field 'mainLabel'"), R.id.mainLabel, "field 'mainLabel'");
    target.sectionHeader = finder.castView(finder.findRequiredView(source, R.id.sectionHeader, "field 'sectionHeader'"), R.id.sectionHeader, "field 'sectionHeader'");
  }

  /**
   * Drops both view references.
   */
  @Override public void unbind(T target) {
    target.mainLabel = null;
    target.sectionHeader = null;
  }
}
