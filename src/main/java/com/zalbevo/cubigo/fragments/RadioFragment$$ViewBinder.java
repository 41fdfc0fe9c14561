/*
 * Attaches a RadioFragment's views to its fields once the superclass binder has bound its own.
 * Each required view is found in the source by resource id, cast, and stored in a field of the
 * target. The radio list and the search-cancel icon also get listeners that pass their events to
 * the target's methods. unbind undoes this by setting the same ten fields to null after the
 * superclass unbind.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class RadioFragment$$ViewBinder<T extends RadioFragment> extends CustomFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binder runs first, so fields of the parent fragment class are bound before
    // these.
    super.bind(finder, target, source);

    // One local View is reused for each lookup. A listener is attached to whichever view it holds
    // at that point.
    View view;
    // The quoted text names the member in the error raised when the id is not found in the source.
    view = finder.findRequiredView(source, R.id.filterCategoriesListView, "field 'filterCategoriesListView'");
    target.filterCategoriesListView = finder.castView(view, R.id.filterCategoriesListView, "field 'filterCategoriesListView'");
    // This one view serves a field and two handler methods, so its description lists all three.
    view = finder.findRequiredView(source, R.id.radioListView, "field 'radioListView', method 'onRadioListItemClick', and method 'onTouch'");
    // Only the field gets the cast view. The listeners below are attached to the uncast view,
    // which is the same object.
    target.radioListView = finder.castView(view, R.id.radioListView, "field 'radioListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four click arguments pass through unchanged, so the position indexes whatever list
          // the adapter currently shows.
          target.onRadioListItemClick(p0, p1, p2, p3);
        }
      });
    view.setOnTouchListener(
      new android.view.View.OnTouchListener() {
        @Override public boolean onTouch(
          android.view.View p0,
          android.view.MotionEvent p1
        ) {
          // The target's return value decides whether the list still handles the touch. Returning
          // true consumes it.
          return target.onTouch(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.filterCategoriesButton, "field 'filterCategoriesButton'");
    target.filterCategoriesButton = finder.castView(view, R.id.filterCategoriesButton, "field 'filterCategoriesButton'");
    view = finder.findRequiredView(source, R.id.categorySelectionLayout, "field 'categorySelectionLayout'");
    target.categorySelectionLayout = finder.castView(view, R.id.categorySelectionLayout, "field 'categorySelectionLayout'");
    view = finder.findRequiredView(source, R.id.radio_progress_spinner, "field 'radioProgressSpinner'");
    target.radioProgressSpinner = finder.castView(view, R.id.radio_progress_spinner, "field 'radioProgressSpinner'");
    view = finder.findRequiredView(source, R.id.no_stations, "field 'noStations'");
    target.noStations = finder.castView(view, R.id.no_stations, "field 'noStations'");
    view = finder.findRequiredView(source, R.id.label_no_search_results, "field 'labelNoSearchResults'");
    target.labelNoSearchResults = finder.castView(view, R.id.label_no_search_results, "field 'labelNoSearchResults'");
    view = finder.findRequiredView(source, R.id.search_input, "field 'searchInput'");
    target.searchInput = finder.castView(view, R.id.search_input, "field 'searchInput'");
    view = finder.findRequiredView(source, R.id.search_input_cancel, "method 'onSearchInputCancel'");
    target.searchInputCancel = finder.castView(view, R.id.search_input_cancel, "field 'searchInputCancel'");
    // The debouncing listener collapses rapid repeat clicks into one call of onSearchInputCancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // Superclass fields are released first, then the ten fields bound above.
    super.unbind(target);

    // Setting these to null drops the references to the views. Any code that reads them after
    // unbind sees null.
    target.filterCategoriesListView = null;
    target.radioListView = null;
    target.filterCategoriesButton = null;
    target.categorySelectionLayout = null;
    target.radioProgressSpinner = null;
    target.noStations = null;
    target.labelNoSearchResults = null;
    target.searchInput = null;
    target.searchInputCancel = null;
    target.filterCategoriesListLayout = null;
  }
}
