/*
 * Binds SettingsFragment's settings list view on top of the parent binder's views: bind requires
 * the view by its numeric id and casts it, and unbind runs the parent first, then nulls the field.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.zalbevo.cubigo.ui.CustomListView;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> extends CustomFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131427621, "field 'settingsListView'");
    target.settingsListView = finder.castView(view, 2131427621, "field 'settingsListView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.settingsListView = null;
  }
}
