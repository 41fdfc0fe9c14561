/*
 * Shows the terms page only when the access level is extended and the terms are not yet accepted;
 * in every other case it forwards straight to LoginActivity. Accepting stores the flag and opens
 * login. Page start and finish events switch the spinner on and off.
 */
package com.zalbevo.cubigo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.misc.PageWebViewClient;
import com.zalbevo.cubigo.utils.AppSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PageFinishedEvent;
import unnamed.PageStartedEvent;

public class TermsAndConditionsActivity extends BaseActivity {

	@Bind(R.id.tc_web_view) WebView tcWebView;
	@Bind(R.id.tc_accept_button) Button tcAcceptButton;
	@Bind(R.id.tc_screen_spinner) ProgressBar tcScreenSpinner;

	@OnClick(R.id.tc_accept_button)
	public void onAcceptButtonClick() {
		// Set before saveStaticSettings so the saved settings carry it; the check in onCreate then
		// skips this screen on later launches.
		appConfig.acceptedTerms = true;
		appConfig.saveStaticSettings();
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// skip T&C screen unless access level is extended and terms are not accepted yet
		if (!(appConfig.accessLevel == AppSettings.AccessLevel.EXTENDED && !appConfig.acceptedTerms)) {
			startActivity(new Intent(this, LoginActivity.class));
			// Finished, so no empty screen stays behind login. Returning here skips setContentView
			// and bind, so the bound fields stay null in this case.
			finish();
			return;
		}

		updateDisplayMetrics();
		setLandscape(layoutMetrics.isTablet);

		setContentView(R.layout.activity_terms_and_conditions);
		// Must come after setContentView, because the IDs are looked up in the layout just set;
		// the web view calls below need the bound field.
		ButterKnife.bind(this);

		tcWebView.loadUrl("http://provider.example/termat.html");
		tcWebView.setWebViewClient(new PageWebViewClient());
		// Zoom controls let the user enlarge the page, while a wide viewport with overview mode
		// opens it zoomed out to fit the screen width.
		tcWebView.getSettings().setBuiltInZoomControls(true);
		tcWebView.getSettings().setSupportZoom(true);
		tcWebView.getSettings().setUseWideViewPort(true);
		tcWebView.getSettings().setLoadWithOverviewMode(true);
	}

	/**
	 * tcScreenSpinner is bound only on the terms branch of onCreate, so both handlers depend on
	 * that branch having run.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPageLoadingStarted(PageStartedEvent event) {
		tcScreenSpinner.setVisibility(View.VISIBLE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPageLoadingFinished(PageFinishedEvent event) {
		tcScreenSpinner.setVisibility(View.GONE);
	}

}
