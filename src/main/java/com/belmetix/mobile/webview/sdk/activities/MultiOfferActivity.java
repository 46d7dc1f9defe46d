package com.belmetix.mobile.webview.sdk.activities;

import android.os.Bundle;

import com.belmetix.mobile.webview.utilities.HtmlPageRegistry;

/**
 * The activity responsible for displaying the Multi Offer ad view.
 */
public class MultiOfferActivity extends BaseActivity {
	
	/**
	 * The multi offer view has no data to check before its views are set up.
	 */
	@Override
	protected void initializeData(){
		// We don't have any checks to be performed here. 
	}
	
	/**
	 * Initialize the views and loads the corresponding html file.
	 */
	@Override
	protected void setUpViews(){
		// Must run before loadUrl, because the next line uses webView.
		setUpWebview();
		webView.loadUrl(HtmlPageRegistry.getInstance(getApplicationContext())
				.getMultiOfferHtmlPath(this, false));
	}

	/**
	 * Only defers to BaseActivity; this class saves no state of its own.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
