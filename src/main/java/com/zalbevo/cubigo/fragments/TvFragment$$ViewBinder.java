/*
 * Wires the views of a TvFragment layout into the fragment's fields, after the parent binder has
 * bound its own. It also attaches the item-click and touch handlers of the channel list and the
 * click handler of the search cancel icon, each of which forwards to the fragment's matching
 * method. bind looks each view up by resource id through the finder, treating each one as
 * required, and then casts it to the field's type. unbind lets the parent clear its fields first
 * and then nulls the ten fields set here.
 */
package com.zalbevo.cubigo.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class TvFragment$$ViewBinder<T extends TvFragment> extends CustomFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds its own fields before these; unbind keeps the same order.
    super.bind(finder, target, source);

    View view;
    // The quoted text only names the field or method for the failure message when a required view
    // is absent; the resource id is what locates the view.
    view = finder.findRequiredView(source, R.id.filterCategoriesListView, "field 'filterCategoriesListView'");
    target.filterCategoriesListView = finder.castView(view, R.id.filterCategoriesListView, "field 'filterCategoriesListView'");
    // One lookup of tvListView serves three bindings: the field, an item-click listener and a
    // touch listener.
    view = finder.findRequiredView(source, R.id.tvListView, "field 'tvListView', method 'onTvListItemClick', and method 'onTouch'");
    target.tvListView = finder.castView(view, R.id.tvListView, "field 'tvListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onTvListItemClick(p0, p1, p2, p3);
        }
      });
    // The fragment's return value decides whether the touch is consumed. When onTouch returns
    // true, the event does not reach the list's own scrolling and item clicks.
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(
          View p0,
          MotionEvent p1
        ) {
          return target.onTouch(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.filterCategoriesButton, "field 'filterCategoriesButton'");
    target.filterCategoriesButton = finder.castView(view, R.id.filterCategoriesButton, "field 'filterCategoriesButton'");
    view = finder.findRequiredView(source, R.id.categorySelectionLayout, "field 'categorySelectionLayout'");
    target.categorySelectionLayout = finder.castView(view, R.id.categorySelectionLayout, "field 'categorySelectionLayout'");
    view = finder.findRequiredView(source, R.id.tvProgressSpinner, "field 'tvProgressSpinner'");
    target.tvProgressSpinner = finder.castView(view, R.id.tvProgressSpinner, "field 'tvProgressSpinner'");
    view = finder.findRequiredView(source, R.id.noChannels, "field 'noChannels'");
    target.noChannels = finder.castView(view, R.id.noChannels, "field 'noChannels'");
    view = finder.findRequiredView(source, R.id.labelNoSearchResults, "field 'labelNoSearchResults'");
    target.labelNoSearchResults = finder.castView(view, R.id.labelNoSearchResults, "field 'labelNoSearchResults'");
    view = finder.findRequiredView(source, R.id.searchInput, "field 'searchInput'");
    target.searchInput = finder.castView(view, R.id.searchInput, "field 'searchInput'");
    view = finder.findRequiredView(source, R.id.searchInputCancel, "method 'onSearchInputCancel'");
    target.searchInputCancel = finder.castView(view, R.id.searchInputCancel, "field 'searchInputCancel'");
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a
    // double tap runs onSearchInputCancel once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSearchInputCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.filterCategoriesListLayout, "field 'filterCategoriesListLayout'");
    target.filterCategoriesListLayout = finder.castView(view, R.id.filterCategoriesListLayout, "field 'filterCategoriesListLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fragment's references are cleared; the listeners set in bind stay attached to the
    // views.
    target.filterCategoriesListView = null;
    target.tvListView = null;
    target.filterCategoriesButton = null;
    target.categorySelectionLayout = null;
    target.tvProgressSpinner = null;
    target.noChannels = null;
    target.labelNoSearchResults = null;
    target.searchInput = null;
    target.searchInputCancel = null;
    target.filterCategoriesListLayout = null;
  }
}
