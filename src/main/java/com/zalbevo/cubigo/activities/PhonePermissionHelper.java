/*
 * Gates login on the phone-state permission along two paths that share one static slot.
 * requestPhoneStatePermission uses request code 0 and, once the permission is held, logs in with
 * saved credentials. loginWithPhonePermission uses code 1 and parks the typed username and
 * password in pendingPermissionRequest until the result comes back. handlePermissionResult must
 * receive the activity's permission result with these same codes; on code 1 it grants the parked
 * request and then clears it.
 */
package com.zalbevo.cubigo.activities;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PhonePermissionHelper {

	/**
	 * Both arrays name the same permission; the first pairs with request code 0 and the second
	 * with request code 1.
	 */
	private final static String[] phoneStatePermissions = { "android.permission.READ_PHONE_STATE" };

	private final static String[] phoneStatePermissionsForCall = { "android.permission.READ_PHONE_STATE" };

	/**
	 * Static, so it outlives a single call and is shared by every LoginActivity. A second
	 * loginWithPhonePermission before the result arrives replaces the first username and password.
	 */
	private static GrantableRequest pendingPermissionRequest;

	// -----------------------------------------------------------------------------------------------------------------

	static void requestPhoneStatePermission(LoginActivity activity) {
		if (PermissionUtils.hasSelfPermissions((Context) activity, phoneStatePermissions)) {
			// already granted
			activity.loginWithSavedCredentials();
		}
		else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, phoneStatePermissions)) {
			// show rationale before requesting permission
			activity.showRetryDialog(new PhonePermissionRetry(activity));
		}
		else {
			// ask for permission
			ActivityCompat.requestPermissions(activity, phoneStatePermissions, 0);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static void handlePermissionResult(LoginActivity activity, int requestCode, int[] grantResults) {
		// Codes other than 0 and 1 match no case and do nothing.
		switch(requestCode) {
		case 0:
			// when targeting below API 23, check the permission manually
			if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions((Context) activity, phoneStatePermissions)) {
				// permission not granted, show toast
				activity.showToast();
			}
			else if (PermissionUtils.verifyPermissions(grantResults)) {
				// permission has been granted, login
				activity.loginWithSavedCredentials();
			}
			else { // permission denied
				activity.showToast();
			}
			break;
		case 1:
			// when targeting below API 23, check the permission manually
			if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions((Context) activity, phoneStatePermissionsForCall)) {
				// permission not granted, show toast
				activity.showToast();
				// Leaving here skips the reset below, so the parked request stays until the next
				// loginWithPhonePermission replaces it.
				break;
			}
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (pendingPermissionRequest != null) {
					pendingPermissionRequest.grant();
				}
			}
			else { // permission denied
				activity.showToast();
			}
			// Reset after both grant and denial, so a later code 1 result cannot replay these
			// credentials.
			pendingPermissionRequest = null;
			break;
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	static void loginWithPhonePermission(LoginActivity activity, String username, String password) {
		if (PermissionUtils.hasSelfPermissions((Context) activity, phoneStatePermissionsForCall)) {
			// already granted
			activity.login(username, password);
		}
		else {
			// Stored before branching because both later routes read it: the rationale dialog
			// through proceed, and the permission result through grant.
			pendingPermissionRequest = new LoginPermissionRequest(activity, username, password);

			if (PermissionUtils.shouldShowRequestPermissionRationale(activity, phoneStatePermissionsForCall)) {
				// show rationale before requesting permission
				activity.showRetryDialog(pendingPermissionRequest);
			}
			else {
				// ask for permission
				ActivityCompat.requestPermissions(activity, phoneStatePermissionsForCall, 1);
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------------

	private static final class PhonePermissionRetry implements PermissionRequest {

		/**
		 * A weak reference, so the retry does not keep a closed activity alive; once the activity
		 * is collected, proceed does nothing.
		 */
		private final WeakReference<LoginActivity> activityRef;

		private PhonePermissionRetry(LoginActivity activity) {
			activityRef = new WeakReference<LoginActivity>(activity);
		}

		@Override public void proceed() {
			LoginActivity activity = activityRef.get();
			if (activity != null) {
				ActivityCompat.requestPermissions(activity, phoneStatePermissions, 0);
			}
		}

		/**
		 * Declining the rationale sends no request, so no login follows.
		 */
		@Override public void cancel() {
		}

	}

	private static final class LoginPermissionRequest implements GrantableRequest {

		private final WeakReference<LoginActivity> activityRef;

		private final String username;

		private final String password;

		private LoginPermissionRequest(LoginActivity activity, String username, String password) {
			this.activityRef = new WeakReference<LoginActivity>(activity);
			this.username = username;
			this.password = password;
		}

		@Override public void proceed() {
			LoginActivity activity = activityRef.get();
			if (activity != null) {
				ActivityCompat.requestPermissions(activity, phoneStatePermissionsForCall, 1);
			}
		}

		@Override public void cancel() {
		}

		/**
		 * Reached only from handlePermissionResult on a granted code 1 result. If the activity is
		 * gone by then, the credentials are dropped unused.
		 */
		@Override public void grant() {
			LoginActivity activity = activityRef.get();
			if (activity != null) {
				activity.login(username, password);
			}
		}

	}

}
