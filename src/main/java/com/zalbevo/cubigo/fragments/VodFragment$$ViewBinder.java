/*
 * Binds VodFragment's five view fields. bind lets the CustomFragment binder fill inherited views
 * first, then looks each view up in source by numeric id and casts it into its field; unbind
 * clears the parent's fields and then these.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;

import butterknife.ButterKnife;

public class VodFragment$$ViewBinder<T extends VodFragment> extends CustomFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Each lookup and its cast use the same id and field description; the description names the
    // field in the error ButterKnife raises when a required view is absent.
    view = finder.findRequiredView(source, 2131427641, "field 'vodCategoriesListView'");
    target.vodCategoriesListView = finder.castView(view, 2131427641, "field 'vodCategoriesListView'");
    view = finder.findRequiredView(source, 2131427642, "field 'vodProgressSpinner'");
    target.vodProgressSpinner = finder.castView(view, 2131427642, "field 'vodProgressSpinner'");
    view = finder.findRequiredView(source, 2131427640, "field 'rootCategoryLabel'");
    target.rootCategoryLabel = finder.castView(view, 2131427640, "field 'rootCategoryLabel'");
    view = finder.findRequiredView(source, 2131427643, "field 'noContentsAvailable'");
    target.noContentsAvailable = finder.castView(view, 2131427643, "field 'noContentsAvailable'");
    view = finder.findRequiredView(source, 2131427579, "field 'applicationLogo'");
    target.applicationLogo = finder.castView(view, 2131427579, "field 'applicationLogo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.vodCategoriesListView = null;
    target.vodProgressSpinner = null;
    target.rootCategoryLabel = null;
    target.noContentsAvailable = null;
    target.applicationLogo = null;
  }
}
