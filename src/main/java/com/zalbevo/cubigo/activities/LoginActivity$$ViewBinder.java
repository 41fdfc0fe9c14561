/*
 * Connects LoginActivity's view fields to views looked up by resource ID in the given source, and
 * wires debounced click handlers for the change-password and terms links. bind must run after the
 * layout is set so every ID can be found. unbind clears the same fields so the activity no longer
 * references its views.
 */
package com.zalbevo.cubigo.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalbevo.cubigo.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * In ButterKnife, findRequiredView throws when an ID is absent, and the quoted description names
   * the field or method in that error. castView throws if the found view is not the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_screen, "field 'loginScreen'");
    target.loginScreen = finder.castView(view, R.id.login_screen, "field 'loginScreen'");
    view = finder.findRequiredView(source, R.id.splash_screen, "field 'splashScreen'");
    target.splashScreen = finder.castView(view, R.id.splash_screen, "field 'splashScreen'");
    view = finder.findRequiredView(source, R.id.login_helper_view, "field 'loginHelperView'");
    target.loginHelperView = finder.castView(view, R.id.login_helper_view, "field 'loginHelperView'");
    view = finder.findRequiredView(source, R.id.login_remember_me_switch, "field 'loginRememberMeSwitch'");
    target.loginRememberMeSwitch = finder.castView(view, R.id.login_remember_me_switch, "field 'loginRememberMeSwitch'");
    view = finder.findRequiredView(source, R.id.login_user_name, "field 'loginUserName'");
    target.loginUserName = finder.castView(view, R.id.login_user_name, "field 'loginUserName'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'loginPassword'");
    target.loginPassword = finder.castView(view, R.id.login_password, "field 'loginPassword'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.login_button, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = finder.castView(view, R.id.cancel_button, "field 'cancelButton'");
    view = finder.findRequiredView(source, R.id.login_spinner, "field 'loginSpinner'");
    target.loginSpinner = finder.castView(view, R.id.login_spinner, "field 'loginSpinner'");
    // The same looked-up view is stored in the field and also gets the click listener, so this ID
    // serves both purposes.
    view = finder.findRequiredView(source, R.id.login_change_password, "field 'loginChangePassword' and method 'onLoginChangePassword'");
    target.loginChangePassword = finder.castView(view, R.id.login_change_password, "field 'loginChangePassword'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches
    // onLoginChangePassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLoginChangePassword();
      }
    });
    // This ID has only a click handler and no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.terms_and_conditions, "method 'onTermsAndConditionsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTermsAndConditionsClick();
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.loginScreen = null;
    target.splashScreen = null;
    target.loginHelperView = null;
    target.loginRememberMeSwitch = null;
    target.loginUserName = null;
    target.loginPassword = null;
    target.loginButton = null;
    target.cancelButton = null;
    target.loginSpinner = null;
    target.loginChangePassword = null;
  }
}
