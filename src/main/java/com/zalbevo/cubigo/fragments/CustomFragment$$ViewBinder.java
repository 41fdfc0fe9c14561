/*
 * Connects CustomFragment's annotated fields and click handler to views in the given source. The
 * logout button is required, and its clicks go through a debouncing listener to
 * onLogoutButtonClick. The application logo is optional, so the field can end up null. unbind
 * clears both fields so that the fragment no longer holds the views.
 */
package com.zalbevo.cubigo.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class CustomFragment$$ViewBinder<T extends com.zalbevo.cubigo.fragments.CustomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks this view, the finder fails and uses the description to name the field
    // and method that needed it.
    view = finder.findRequiredView(source, R.id.logout_button, "field 'logoutButton' and method 'onLogoutButtonClick'");
    target.logoutButton = finder.castView(view, R.id.logout_button, "field 'logoutButton'");
    // The debouncing listener suppresses rapid repeat clicks, so the logout menu is not opened
    // twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onLogoutButtonClick(clickedView);
      }
    });
    // Yields null when the layout has no logo view, so applicationLogo must be null-checked by its
    // users.
    view = finder.findOptionalView(source, R.id.application_logo, null);
    target.applicationLogo = finder.castView(view, R.id.application_logo, "field 'applicationLogo'");
  }

  @Override public void unbind(T target) {
    target.logoutButton = null;
    target.applicationLogo = null;
  }
}
