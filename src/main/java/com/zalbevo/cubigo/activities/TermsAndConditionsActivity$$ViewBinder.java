/*
 * Binds TermsAndConditionsActivity's web view, accept button and spinner by ID, all three
 * required, and routes accept-button clicks to onAcceptButtonClick.
 */
package com.zalbevo.cubigo.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class TermsAndConditionsActivity$$ViewBinder<T extends TermsAndConditionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tc_web_view, "field 'tcWebView'");
    target.tcWebView = finder.castView(view, R.id.tc_web_view, "field 'tcWebView'");
    view = finder.findRequiredView(source, R.id.tc_accept_button, "field 'tcAcceptButton' and method 'onAcceptButtonClick'");
    target.tcAcceptButton = finder.castView(view, R.id.tc_accept_button, "field 'tcAcceptButton'");
    // The debouncing listener drops repeat clicks that arrive before the main thread has handled
    // the first. So a double tap saves the settings and starts LoginActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onAcceptButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tc_screen_spinner, "field 'tcScreenSpinner'");
    target.tcScreenSpinner = finder.castView(view, R.id.tc_screen_spinner, "field 'tcScreenSpinner'");
  }

  /**
   * Clears only the field references; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.tcWebView = null;
    target.tcAcceptButton = null;
    target.tcScreenSpinner = null;
  }
}
