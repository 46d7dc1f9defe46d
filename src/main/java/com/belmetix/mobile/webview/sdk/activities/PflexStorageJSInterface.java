package com.belmetix.mobile.webview.sdk.activities;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belmetix.mobile.webview.sdk.IPflexJSInterface;

/**
 * Provides the JS Interface for local storage manipulation.
 */
class PflexStorageJSInterface implements IPflexJSInterface {
	
	private BaseActivity baseActivity;
	
	/**
	 * The WebView that receives the javascript: calls made by saveState and clearState.
	 */
	private WebView innerWebView;

	/**
	 * 
	 * @param rActivity - base activity reference required 
	 * to access the base activity public methods from within the class. 
	 */
	protected PflexStorageJSInterface(BaseActivity rActivity, WebView rWebView){
		this.baseActivity = rActivity;
		this.innerWebView = rWebView;
	}
	
	/**
	 * Checks if the required registration data is available so as to decide if the user signup screen should be shown.
	 */
	@JavascriptInterface
	public boolean hasValidRegistrationData() {
		return baseActivity.hasValidRegistrationData();
	}
	
	/**
	 * Adds the specified registration data.
	 */
	@JavascriptInterface
	public void addRegistrationData(String field, String data){
		// Like every @JavascriptInterface method, this runs on the WebView's bridge thread, not
		// the UI thread.
		baseActivity.addRegistrationData(field, data);
	}
	
	/**
	 * Fetches the specified registration data.
	 */
	@JavascriptInterface
	public String getRegistrationData(String field) {
		return baseActivity.getRegistrationData(field);
	}
	
	/**
	 * Clears all registration data.
	 */
	@JavascriptInterface
	public void clearRegistrationData(){
		baseActivity.clearRegistrationData();
	}
	
	/**
	 * Saves the interstitial state.
	 */ 
	@JavascriptInterface
	public void saveState() {
		// WebView.loadUrl must be called on the UI thread, and bridge methods do not run there, so
		// the call is posted with runOnUiThread.
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				innerWebView.loadUrl("javascript:PFLEX.StorageUtil.saveState()");
			}
		});
	}
	
	/**
	 * Clear the interstitial state.
	 */
	@JavascriptInterface
	public void clearState(){
		// Same UI-thread rule as saveState. This calls PFLEX.NativeStorage, while saveState calls
		// PFLEX.StorageUtil.
		baseActivity.runOnUiThread(new Runnable() {
			public void run() {
				innerWebView.loadUrl("javascript:PFLEX.NativeStorage.clearState()");
			}
		});
	}
	
	/**
	 * Fetches the interstitial state.
	 */
	@JavascriptInterface
	public String getItem(String key){
		// getItem, setItem and removeItem follow the Web Storage API names. All three act on the
		// activity's state data.
		return baseActivity.getStateData(key);
	}
	
	/**
	 * Removes the specified key and its corresponding value.
	 */
	@JavascriptInterface
	public void removeItem(String key){
		baseActivity.clearStateData(key);
	}
	
	/**
	 * Adds a key, value pair to the state.
	 */
	@JavascriptInterface
	public void setItem(String key, String value){
		baseActivity.saveStateData(key, value);
	}
	
	/**
	 * Gets the additional data.
	 */
	@JavascriptInterface
	public String getAdditionalData(String key){
		// Reads go through getAdditionalData and writes through saveAdditionalData, not through
		// the state-data methods above.
		return baseActivity.getAdditionalData(key);
	}
	
	/**
	 * Adds a key value pair to the additional data.
	 */
	@JavascriptInterface
	public void setAdditionalData(String key, String value){
		baseActivity.saveAdditionalData(key, value);
	}
}
