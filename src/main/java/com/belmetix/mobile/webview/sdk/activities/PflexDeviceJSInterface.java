package com.belmetix.mobile.webview.sdk.activities;

import com.belmetix.mobile.webview.sdk.IPflexJSInterface;
import com.belmetix.mobile.webview.utilities.DeviceHelper;

/**
 * Provides the JS Interface for retrieving device related information.
 */
class PflexDeviceJSInterface implements IPflexJSInterface {
	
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
	public String getDeviceData(String field) {
		return baseActivity.getDeviceData(field);
	}
	
	/**
	 * Gets the current screen orientation.
	 */
	public int getScreenOrientation(){
		return DeviceHelper.getScreenOrientation(baseActivity);
	}
	
	/**
	 * Gets the screen width
	 */
	public int getScreenWidth(){
		return DeviceHelper.getScreenWidth(baseActivity);
	}
	
	/**
	 * Gets the screen height.
	 */
	public int getScreenHeight(){
		return DeviceHelper.getScreenHeight(baseActivity);
	}
	
	/**
	 * Gets the screen density.
	 */
	public int getScreenDensity(){
		return DeviceHelper.getScreenDensity(baseActivity);
	}
	
	/**
	 * Gets the screen size. For example, small, normal, large or xlarge
	 */
	public int getScreenSize(){
		return DeviceHelper.getScreenSize(baseActivity);
	}
}
