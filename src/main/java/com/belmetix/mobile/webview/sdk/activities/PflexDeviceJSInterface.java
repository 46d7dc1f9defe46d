package com.belmetix.mobile.webview.sdk.activities;

import android.webkit.JavascriptInterface;

import com.belmetix.mobile.webview.sdk.IPflexJSInterface;
import com.belmetix.mobile.webview.utilities.DeviceHelper;

/**
 * Provides the JS Interface for retrieving device related information.
 */
class PflexDeviceJSInterface implements IPflexJSInterface {
	
	/**
	 * Every call from page script reads the device through this activity.
	 */
	private BaseActivity baseActivity;

	/**
	 * 
	 * @param rActivity - base activity reference required 
	 * to access the base activity public methods from within the class. 
	 */
	protected PflexDeviceJSInterface(BaseActivity rActivity){
		this.baseActivity = rActivity;
	}
	
	/**
	 * Gets the required device data.
	 */
	@JavascriptInterface
	public String getDeviceData(String field) {
		return baseActivity.getDeviceData(field);
	}
	
	/**
	 * Gets the current screen orientation.
	 */
	@JavascriptInterface
	public int getScreenOrientation(){
		// Returns a Configuration.ORIENTATION_* value, or ORIENTATION_UNDEFINED when the lookup
		// fails.
		return DeviceHelper.getScreenOrientation(baseActivity);
	}
	
	/**
	 * Gets the screen width
	 */
	@JavascriptInterface
	public int getScreenWidth(){
		// Returns -1 when the display cannot be read; getScreenHeight does the same.
		return DeviceHelper.getScreenWidth(baseActivity);
	}
	
	/**
	 * Gets the screen height.
	 */
	@JavascriptInterface
	public int getScreenHeight(){
		return DeviceHelper.getScreenHeight(baseActivity);
	}
	
	/**
	 * Gets the screen density.
	 */
	@JavascriptInterface
	public int getScreenDensity(){
		// Returns densityDpi, or 0 when it is unavailable.
		return DeviceHelper.getScreenDensity(baseActivity);
	}
	
	/**
	 * Gets the screen size. For example, small, normal, large or xlarge
	 */
	@JavascriptInterface
	public int getScreenSize(){
		// Returns a Configuration.SCREENLAYOUT_SIZE_* value, or -1 when it is unavailable.
		return DeviceHelper.getScreenSize(baseActivity);
	}
}
