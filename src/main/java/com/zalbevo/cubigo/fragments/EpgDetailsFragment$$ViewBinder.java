/*
 * Binds the fragment's views and click listeners once its layout is inflated. bind lets the parent
 * binder set its own fields first. It then looks up each view by id, casts it into the matching
 * fragment field, and sends list item clicks, unlock clicks and refresh clicks to fragment
 * methods. Required lookups throw when the view is absent, while the two unlock views are optional
 * and may be left null. unbind nulls the same fields after the parent clears its own, so it pairs
 * with an earlier bind on the same target.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class EpgDetailsFragment$$ViewBinder<T extends EpgDetailsFragment> extends CustomFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so fields declared on CustomFragment, such as logoutButton,
    // are set before this subclass's fields.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.epg_daysScroller, "field 'daysScroller'");
    target.daysScroller = finder.castView(view, R.id.epg_daysScroller, "field 'daysScroller'");
    // A single lookup serves both the list field and its item-click handler, which is why the
    // description string names both.
    view = finder.findRequiredView(source, R.id.epg_listView, "field 'expandableListView' and method 'onEpgListItemClick'");
    target.expandableListView = finder.castView(view, R.id.epg_listView, "field 'expandableListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Item clicks go straight to the fragment with the adapter's position, which the
          // fragment uses as an index into its events list.
          target.onEpgListItemClick(parent, itemView, position, id);
        }
      });
    view = finder.findRequiredView(source, R.id.days_scroller_radiogroup, "field 'daysScrollerRadioGroup'");
    target.daysScrollerRadioGroup = finder.castView(view, R.id.days_scroller_radiogroup, "field 'daysScrollerRadioGroup'");
    view = finder.findRequiredView(source, R.id.days_scroller_left, "field 'scrollerLeftButton'");
    target.scrollerLeftButton = finder.castView(view, R.id.days_scroller_left, "field 'scrollerLeftButton'");
    view = finder.findRequiredView(source, R.id.days_scroller_right, "field 'scrollerRightButton'");
    target.scrollerRightButton = finder.castView(view, R.id.days_scroller_right, "field 'scrollerRightButton'");
    view = finder.findRequiredView(source, R.id.epg_progress_spinner, "field 'epgProgressSpinner'");
    target.epgProgressSpinner = finder.castView(view, R.id.epg_progress_spinner, "field 'epgProgressSpinner'");
    view = finder.findRequiredView(source, R.id.epg_state_label, "field 'epgStateLabel'");
    target.epgStateLabel = finder.castView(view, R.id.epg_state_label, "field 'epgStateLabel'");
    // An optional lookup sets the field to null instead of throwing when the layout has no such
    // view; the fragment touches this layout only on tablets.
    view = finder.findOptionalView(source, R.id.epg_pc_unlock_layout, null);
    target.epgPcUnlockLayout = finder.castView(view, R.id.epg_pc_unlock_layout, "field 'epgPcUnlockLayout'");
    view = finder.findOptionalView(source, R.id.epg_pc_unlock_button, null);
    target.epgPcUnlockButton = finder.castView(view, R.id.epg_pc_unlock_button, "field 'epgPcUnlockButton'");
    // The listener is attached only when the optional button was found; otherwise view is null at
    // this point.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View clickedView
          ) {
            target.onPCUnlockButtonClick(clickedView);
          }
        });
    }
    view = finder.findRequiredView(source, R.id.epg_internet_layout, "field 'epgNoInternetConnectionLayout'");
    target.epgNoInternetConnectionLayout = finder.castView(view, R.id.epg_internet_layout, "field 'epgNoInternetConnectionLayout'");
    // The refresh button has no field and is looked up only to attach its handler, yet it is
    // required, so a layout without it fails at bind time.
    view = finder.findRequiredView(source, R.id.epg_refresh_button, "method 'onRefreshButtonClick'");
    // DebouncingOnClickListener suppresses clicks that follow each other too quickly, so rapid
    // taps start a single reload.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onRefreshButtonClick();
        }
      });
  }

  /**
   * Nulls the same ten fields that bind set, after the parent binder clears its own; the listeners
   * attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.daysScroller = null;
    target.expandableListView = null;
    target.daysScrollerRadioGroup = null;
    target.scrollerLeftButton = null;
    target.scrollerRightButton = null;
    target.epgProgressSpinner = null;
    target.epgStateLabel = null;
    target.epgPcUnlockLayout = null;
    target.epgPcUnlockButton = null;
    target.epgNoInternetConnectionLayout = null;
  }
}
