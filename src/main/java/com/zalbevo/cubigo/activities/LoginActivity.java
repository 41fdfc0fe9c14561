/*
 * Login screen that decides on resume whether to show the login form, check an existing session
 * behind a splash, or authenticate with stored credentials. Authentication results arrive through
 * loginListener, which onResume installs on authManager. On success it stores the session, loads
 * per-user settings and opens either the terms screen or the main screen. Failures from the
 * callback and ErrorEvents from the event bus share one error-dialog slot guarded by
 * dialogShowing, and onStop dismisses that dialog.
 */
package com.zalbevo.cubigo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.misc.CustomSwitch;
import com.zalbevo.cubigo.ui.CustomRelativeLayout;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubiplayer.CubiPlayer;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

import unnamed.ErrorEvent;
import unnamed.Logger;
import unnamed.SessionCallback;

public class LoginActivity extends BaseActivity {

	/**
	 * These fields are filled by ButterKnife.bind in onCreate and must not be read before that
	 * call.
	 */
	@Bind(R.id.login_screen) CustomRelativeLayout loginScreen;
	@Bind(R.id.splash_screen) RelativeLayout splashScreen;
	@Bind(R.id.login_helper_view) LinearLayout loginHelperView;
	@Bind(R.id.login_remember_me_switch) CustomSwitch loginRememberMeSwitch;
	@Bind(R.id.login_user_name) EditText loginUserName;
	@Bind(R.id.login_password) EditText loginPassword;
	@Bind(R.id.login_button) Button loginButton;
	@Bind(R.id.cancel_button) Button cancelButton;
	@Bind(R.id.login_spinner) ProgressBar loginSpinner;
	@Bind(R.id.login_change_password) TextView loginChangePassword;
	
	/**
	 * Holds the most recently shown error dialog so onStop can dismiss it.
	 */
	private AlertDialog errorDialog;
	private boolean keyboardVisible = false;
	/**
	 * True while an error dialog is up, so at most one is shown. Every button, cancel path and
	 * onStop sets it back to false.
	 */
	private Boolean dialogShowing = false;
	/**
	 * Set from the intent's LOGGED_OUT extra and cleared after it is used once in onResume.
	 */
	private boolean loggedOut = false;
	/**
	 * Makes the startup decision in onResume run only on the first resume.
	 */
	private boolean initialized = false;
	
	private void showLoginView(Boolean focusUserName) {
		loginScreen.setVisibility(View.VISIBLE);
		// The helper view is GONE only when focusUserName is false and the keyboard is up.
		// Otherwise it is VISIBLE for BASIC access and INVISIBLE for any other level. For example,
		// with focusUserName true and the keyboard showing, a BASIC user still sees it.
		loginHelperView.setVisibility(
				(!focusUserName && keyboardVisible) ? View.GONE : 
				(appConfig.accessLevel == AppSettings.AccessLevel.BASIC) ? View.VISIBLE : View.INVISIBLE);
		loginSpinner.setVisibility(View.INVISIBLE);
		// The change-password link is only ever made visible here, never hidden.
		if (appConfig.autoPlay) {
			loginChangePassword.setVisibility(View.VISIBLE);
		}
	}

	private void setupListeners() {
		// Keeps keyboardVisible in sync so that showLoginView can decide the helper's visibility.
		loginScreen.setOnSoftKeyboardListener(new CustomRelativeLayout.OnSoftKeyboardListener(){
			@Override
			public void onKeyboardShown() {
				keyboardVisible = true;
				loginHelperView.setVisibility(View.GONE);
			}
			@Override
			public void onKeyboardHidden() {
				keyboardVisible = false;
				loginHelperView.setVisibility(
						(appConfig.accessLevel == AppSettings.AccessLevel.BASIC) ? View.VISIBLE : View.INVISIBLE);
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String user = loginUserName.getText().toString();
				String pass = loginPassword.getText().toString();				
				// Both fields must be non-empty. Whitespace counts as content, and an empty field
				// reports a form-incomplete error instead of logging in.
				if (user.length() > 0 && pass.length() > 0) {
				    if ("ftaExoPlayer".equals("conaxDRM")) {
				        PhonePermissionHelper.loginWithPhonePermission(LoginActivity.this, user, pass);
                    } else {
                        login(user, pass);
                    }
				} else {
					errorReporter.postError(getResources().getString(R.string.message_title_error), 
							getResources().getString(R.string.message_loginform_incomplete));
				}
			}
		});
		// The cancel button is offered only when enableDebugLog is set, and it re-authenticates
		// with the stored credentials.
		if (appConfig.enableDebugLog) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
                    if ("ftaExoPlayer".equals("conaxDRM")) {
                        PhonePermissionHelper.requestPhoneStatePermission(LoginActivity.this);
                    } else {
                        loginWithSavedCredentials();
                    }
				}});
		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}
		
	private void onResumeStart() {
		// Nothing to do.
	}
	
	private void initState() {
		// Nothing to do.
	}
	
	private void closeActivity() {
        finish();
	}
	
	/********************************************************
	 * 
	 * APP LOGIN
	 * 
	 ********************************************************/
	public void login(String user, String pass) {
		// The entered credentials and the remember-me choice are stored and saved before the
		// request, so they persist even if authentication fails. The result comes back through
		// loginListener.
		loginSpinner.setVisibility(View.VISIBLE);
		appConfig.rememberUser = loginRememberMeSwitch.isChecked();
		appConfig.favoritesUsername = user;
		appConfig.username = user;
		appConfig.password = pass;
		authManager.deviceUuid = CubiPlayer.getDeviceIdentity(this, appConfig.buildNumber);
		appConfig.saveStaticSettings();
		authManager.authenticate(user, pass);
	}	
	
	// Login Event Listener
	private SessionCallback loginListener = new SessionCallback() {
		@Override 
		public void onError(final int errorCode, final Map<String, Object> error, 
				final String user, final String pass) {
			// Error code 0 silently re-authenticates with the stored credentials and shows no UI.
			// Code 1 falls through to the error dialog below. Any other code is ignored.
			switch (errorCode) {
			
			case 0:
				authManager.authenticate(appConfig.username, appConfig.password);
				authManager.deviceUuid = CubiPlayer.getDeviceIdentity(
						LoginActivity.this, appConfig.buildNumber);
				appConfig.favoritesUsername = appConfig.username;
				appConfig.saveStaticSettings();
				return;
				
			case 1:
				// INTENTIONALLY BLANK
				break;
			default:
				return;
			}
						
			// runOnUiThread runs inline when already on the UI thread and posts otherwise, so the
			// views are only touched there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginSpinner.setVisibility(View.INVISIBLE);
			    	splashScreen.setVisibility(View.GONE);
					showLoginView(false);
			    	
					String title = "";
					String message = "";
					// Show dialog only if one is not already shown.
			    	if (!dialogShowing && !isFinishing()) {
	    	    	    dialogShowing = true;

	    	    	    // A non-null error map is shown as a middleware error using the message
	    	    	    // from its "error" entry. A null map is treated as a lost connection.
	    	    	    if (error != null) {
	    	    	    	Map<String, Object> cubiCastError = (Map<String, Object>) error.get("error");
	    	    	    	message = errorReporter.getErrorMessage(cubiCastError);
	    	    	    	title = getString(R.string.message_title_middleware_error);
	    	    	    } else {
		    	    		message = getString(R.string.message_net_not_avail);
		    	    		title = getString(R.string.message_title_connection_error);
	    	    	    }

	    	    	    errorDialog = new AlertDialog.Builder(CubiGO.getSecondThemedContext()).setTitle(title)
	    	    	    .setMessage(message)
	    	    	    .setPositiveButton(getString(R.string.button_retry), 
		    				new DialogInterface.OnClickListener() {
		    					@Override
		    					public void onClick(DialogInterface dialog, int whichButton) {
		    						// Retry reuses the user and password this callback received,
		    						// not the stored settings, and clears the flag first so a
		    						// further failure can show a new dialog.
		    						dialogShowing = false;
		    						loginSpinner.setVisibility(View.VISIBLE);
		    						authManager.authenticate(user, pass);
		    					}})
		    	    			.setNegativeButton(getString(android.R.string.ok), 
	    			    			new DialogInterface.OnClickListener() {
	    			    				@Override
	    			    				public void onClick(DialogInterface dialog, int whichButton) {
	    			    					dialogShowing = false;
	    			    				}})
	    	    	    .setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			    	   @Override
	    				       public void onCancel(DialogInterface dialog) {
	    			    			dialogShowing = false;
	    				       }
	    							
	    					}).show();
		    	}
				}});
			
			return;
		}
		
		@Override 
		public void onSuccess(String token, String expiresAt) {
			// The token and expiry are saved before the per-user settings are loaded. Those
			// settings live in a preferences file named after the package plus favoritesUsername,
			// so user "user1" reads "<package>user1", opened with mode 0, which is MODE_PRIVATE.
			appConfig.sessionExpiresAt = expiresAt;
			appConfig.sessionToken = token;
			appConfig.saveStaticSettings();

			Logger.info("AUTH OK");
			appConfig.loadUserSettings(getSharedPreferences(getPackageName() + 
					appConfig.favoritesUsername, 0));			
			favouritesCache.reload();
			// Detaching the listener stops later session callbacks from reaching this screen once
			// it navigates away.
			authManager.setListener(null);
			if (appConfig.remoteControlEnabled) {
				remoteControlClient.requestPushServerUrl();
			}

			// EXTENDED users who have not accepted the terms go to the terms screen, and this
			// activity is not finished. Everyone else goes to the main screen and this activity
			// finishes.
			if ((appConfig.accessLevel == AppSettings.AccessLevel.EXTENDED) && 
					!appConfig.acceptedTerms) {
				openTermsActivity();
			} else {
				openMainActivity();
			}
		}
		
		private void openMainActivity() {
			Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class); 
			startActivity(mainIntent);
			finish();
		}

		private void openTermsActivity() {
	    	Intent termsIntent = new Intent(LoginActivity.this, TermsAndConditionsActivity.class); 
	    	startActivity(termsIntent);
		}
	};
	
	/**
	 * Retry lets the pending permission request continue, and cancel finishes this activity.
	 */
	void showRetryDialog(final PermissionRequest permissionRequest) {		
		new AlertDialog.Builder(CubiGO.getSecondThemedContext()).setMessage(getString(R.string.network_status_message))
		.setPositiveButton(
			getString(R.string.button_retry), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					permissionRequest.proceed();
				}
			}
		) 
		.setNegativeButton(
			getString(R.string.button_cancel), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeActivity();
				}
			}
		)
		.show();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void errorEncountered(ErrorEvent errorEvent) {
		String title = "";
		String message = "";
		
		// This runs on the main thread and only between onResume and onPause, while BaseActivity
		// keeps this activity registered. An unmatched type leaves the title and message empty,
		// but the dialog is still shown.
		switch(errorEvent.getType()) {
		
		case NETWORK:
			title = getString(R.string.message_title_connection_error);
			message = getString(R.string.message_net_not_avail);
			Logger.warn("Network error encountered. Title: " + title + " Message: " + message);
			break;
		case MIDDLEWARE:
			title = getString(R.string.message_title_middleware_error);
			message = errorEvent.getPayload().getValue();
			Logger.warn("Middleware error encountered. Title: " + title + " Message: " + message);
			break;
		case OTHER:
			title = errorEvent.getPayload().getKey();
			message = errorEvent.getPayload().getValue();
			Logger.warn("Other error encountered. Title: " + title + " Message: " + message);
			break;
		default:
			break;
		}
		// The spinner is hidden even when the dialog is suppressed because another one is already
		// up.
		loginSpinner.setVisibility(View.INVISIBLE);
    	if (!dialogShowing && !isFinishing()) {
    	    dialogShowing = true;
    	    errorDialog = new AlertDialog.Builder(CubiGO.getSecondThemedContext()).setTitle(title)
    	    .setMessage(message)
	    	    .setPositiveButton(getString(android.R.string.ok), 
	    			    new DialogInterface.OnClickListener() {
	    			    	public void onClick(DialogInterface dialog, int whichButton) {
	    			    		dialogShowing = false;
	    			    	}
	    			    })
	    	    .setOnCancelListener(new DialogInterface.OnCancelListener() {
	    				       public void onCancel(DialogInterface dialog) {
	    			    			dialogShowing = false;
	    				       }
	    							
	    					}).show();
    	}
	}
	
	void showToast() {
		Toast.makeText(this, getString(R.string.message_toast), Toast.LENGTH_SHORT).
			show();
	}
	
	/********************************************************
	 * 
	 * ACTIVITY STATES
	 * 
	 ********************************************************/
	public void loginWithSavedCredentials() {
		// Unlike login, this uses the stored username and password rather than the form fields.
		// Only the remember-me switch is read from the screen.
		loginSpinner.setVisibility(View.VISIBLE);
		appConfig.rememberUser = loginRememberMeSwitch.isChecked();
		appConfig.favoritesUsername = appConfig.username;
		appConfig.saveStaticSettings();
		authManager.deviceUuid = CubiPlayer.getDeviceIdentity(this, appConfig.buildNumber);
		authManager.authenticate(appConfig.username, appConfig.password);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CubiGO receives this activity before any dialog or view setup below.
		CubiGO.setSecondContext(this);
        // layoutMetrics is already injected by super.onCreate. setLandscape then reads isTablet
        // after the metrics update.
        updateDisplayMetrics();
        setLandscape(layoutMetrics.isTablet);		
		setContentView(R.layout.activity_login);
	    ((RelativeLayout) findViewById(R.id.login_root)).setBackgroundResource(R.drawable.splashscreen);
		// Binding must follow setContentView so the views exist, and setupListeners needs the
		// bound views.
		ButterKnife.bind(this);
		setupListeners(); 
        initState();
        
        // Whether this screen was opened after a logout
        try {
        	// getExtras returns null when the intent has no extras, and the resulting
        	// NullPointerException is treated as not logged out.
        	loggedOut = getIntent().getExtras().getBoolean("LOGGED_OUT", false);
        } catch (NullPointerException e) {
        	loggedOut = false;
        }		
	}
	
	@OnClick(R.id.login_change_password)
	public void onLoginChangePassword() {		
		Uri uri = Uri.parse("http://services.tvprovider.example");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	@OnClick(R.id.terms_and_conditions)
	public void onTermsAndConditionsClick() {
		Uri uri = Uri.parse("http://tvprovider.example/termat.html");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded with the activity so the helper can carry on the login
        // flow.
        PhonePermissionHelper.handlePermissionResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeStart();
		
        // Each resume re-enables remote-control reconnection and resets its attempt count to zero.
        remoteControlClient.reconnectEnabled = true;
        remoteControlClient.reconnectAttempts = 0;
		
        // The listener is reinstalled on every resume because onSuccess clears it.
        authManager.setListener(loginListener);
        
		// Example traces: with debug logging off and remember-me on, a valid session shows the
		// splash and calls checkSession, while an invalid one shows the form. With remember-me
		// off, the form appears. With debug logging on, a favorites user after logout sees the
		// form once, because loggedOut is then cleared.
		if (!initialized) {
			if (appConfig.enableDebugLog) {			
				if (appConfig.isFavoritesUser()) {
					if (loggedOut) {
						loggedOut = false;
				        splashScreen.setVisibility(View.GONE);
				        showLoginView(true);
					} else {
						loginScreen.setVisibility(View.GONE);
	                    splashScreen.setVisibility(View.VISIBLE);
						authManager.checkSession();
					}
				} else {
					if (appConfig.rememberUser) {
						if (authManager.isSessionInvalid()) {
					        splashScreen.setVisibility(View.GONE);
					        showLoginView(true);
						} else {
							loginScreen.setVisibility(View.GONE);
		                    splashScreen.setVisibility(View.VISIBLE);
		                    authManager.checkSession();
						}
					} else {
						// In debug mode, a user who is neither a favorites user nor remembered is
						// authenticated automatically with the stored credentials behind the
						// splash.
						loginScreen.setVisibility(View.GONE);
	                    splashScreen.setVisibility(View.VISIBLE);

						authManager.authenticate(appConfig.username, appConfig.password);
						authManager.deviceUuid = CubiPlayer.
								getDeviceIdentity(this, appConfig.buildNumber);
						appConfig.favoritesUsername = appConfig.username;
						appConfig.saveStaticSettings();
					}
				}								
			} else {
				if (appConfig.rememberUser) {
					if (authManager.isSessionInvalid()) {
				        splashScreen.setVisibility(View.GONE);
				        showLoginView(true);
					} else {
						loginScreen.setVisibility(View.GONE);
	                    splashScreen.setVisibility(View.VISIBLE);
	                    authManager.checkSession();
					}
				} else {
			        splashScreen.setVisibility(View.GONE);
					showLoginView(true);
				}
			}
		}
		
		// This is set after the decision, so later resumes keep the current screen state.
		initialized = true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Needed in case there is an error and
		// App is sent to background.
    	if ((errorDialog != null) && errorDialog.isShowing()) {
	    	errorDialog.dismiss();
	    	dialogShowing = false;
    	}
	}
}
