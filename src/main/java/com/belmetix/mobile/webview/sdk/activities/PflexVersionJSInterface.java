package com.belmetix.mobile.webview.sdk.activities;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.belmetix.mobile.webview.sdk.IPflexJSInterface;

/**
 * Provides the JS Interface for retrieving the version and other application specific infrmation.
 */
class PflexVersionJSInterface implements IPflexJSInterface {
	
	/**
	 * Used only to reach the BaseActivity getters; getOsVersion does not need it.
	 */
	private BaseActivity baseActivity;

	/**
	 * 
	 * @param rActivity - base activity reference required 
	 * to access the base activity public methods from within the class. 
	 */
	protected PflexVersionJSInterface(BaseActivity rActivity){
		this.baseActivity = rActivity;
	}
	
	/**
	 * Gets the current application name.
	 */
	@JavascriptInterface
	public String getAppName(){
		return baseActivity.getAppName(baseActivity.getApplicationContext());
	}
	
	/**
	 * Gets the version code.
	 */
	@JavascriptInterface
	public String getAppVersionCode(){
		return baseActivity.getAppVersionCode(baseActivity.getApplicationContext());
	}
	
	/**
	 * Gets the version name.
	 */
	@JavascriptInterface
	public String getAppVersionName() {
		return baseActivity.getAppVersionName(baseActivity.getApplicationContext());
	}
	
	/**
	 * Gets the current device OS version.
	 */
	@JavascriptInterface
	public String getOsVersion(){
		// The Android release string, such as "4.4.2", read directly from Build.
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Gets the User Agent String of the current Web View
	 */
	@JavascriptInterface
	public String getUserAgent(){
		return baseActivity.getUserAgent(baseActivity.getApplicationContext());
	}
	
	/**
	 * Gets the locale information of the current device.
	 */
	@JavascriptInterface
	public String getLocale(){
		return baseActivity.getLocale(baseActivity.getApplicationContext());
	}
	
	/**
	 * Gets the Postal Code of the device. 
	 */
	@JavascriptInterface
	public String getPostalCode(){
		// Unlike the other getters, this passes no context.
		return baseActivity.getPostalCode();
	}
}
