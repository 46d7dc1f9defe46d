package com.belmetix.mobile.webview.sdk.activities;

import android.os.Bundle;

import com.belmetix.mobile.webview.utilities.HtmlPageRegistry;

/**
 * The activity responsible for displaying the Registration ad view.
 */
public class RegistrationActivity extends SignUpActivity {
	
	/**
	 * Initialize the views and loads the corresponding html file.
	 */
	@Override
	protected void setUpViews(){
		// Must run first, because the next line uses webView.
		setUpWebview();
		webView.loadUrl(HtmlPageRegistry.getInstance(getApplicationContext())
				.getRegistrationHtmlPath(this, false));
	}

	/**
	 * Only defers to BaseActivity; this class saves no registration state of its own.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
