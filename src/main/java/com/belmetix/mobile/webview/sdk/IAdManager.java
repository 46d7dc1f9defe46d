package com.belmetix.mobile.webview.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Ad Manager is a singleton that enables the application developer use some of the
 * advanced features of the Belmetix SDK.  The app need not instantiate this class.
 *
 * This interface encapsulates the complete feature list and documentation  of the AdManager
 * class.
 */
public interface IAdManager {

	/**
	 * Decides when the registration prompt appears relative to app launches and to ad display.
	 */
	enum RegistrationMode {
		/** In this mode the consumer is asked for registration info, if needed, at application launch time; 
		 * before the ad is displayed:
		 *  registration information is retrieved, and  interstitial ad is shown. 
		 */
		RegistrationAtLaunch,

		/** In this mode the consumer is asked for registration info, if needed, at application launch time, after 
		 * the specified number of launches: 
		 *  registration information is retrieved, and  interstitial ad is shown. 
		 */
		RegistrationAfterIntervalInLaunches,

		/** In this mode the consumer is asked for registration info, if needed on performing an 
		 * action that is said to represent end of a level, completion of an object etc.
		 * For this integration, call the showAd method  where ever ads need to be inserted; Integrators can do this in multiple places.
		*/
		RegistrationAdHoc
	}

	/**
	 * A value for the requestType parameter of the showAd overloads.
	 */
	public static final int SHOW_AD_REQUEST		    = 1;

	/**
	 * Sets when Belmetix should promt the user for registration data
	 */
	public void setRegistrationMode(RegistrationMode mode) ;

	public RegistrationMode getRegistrationMode();

	/**
	 * Same as setRegistrationMode(mode), but also takes an activity.
	 */
	public void setRegistrationMode(RegistrationMode mode, Activity activity);

	public void setRegistrationRequired(boolean show);

	public boolean isRegistrationRequired() ;

	/**
	 * The launch count that RegistrationAfterIntervalInLaunches describes as the specified number
	 * of launches.
	 */
	public void setRegistrationInterval(int interval);

	public int getRegistrationInterval();
	
	public void setShowingMultiAdView(boolean showMultiAd);

	public boolean isShowingMultiAdView();
	
	/**
	 * Sets the registration data gathered from the user
	 * @param data registration data
	 * @return true if successful, false otherwise
	 */
	public boolean setRegistrationData(Map<String, String> data) ;

	/**
	 * Single-field form of setRegistrationData(Map); the boolean result has the same meaning.
	 */
	public boolean setRegistrationData(String field, String value) ;

	public String getRegistrationData(String field) ;

	/**
	 * Clear stored user registration data
	 */
	public void clearRegistrationStorage() ;

	/**
	 * Check if valid user registration data exists
	 * @return true if data exists
	 */
	public boolean hasValidRegistrationData();

	/** 
	 * Invokes the registration activity explicitly. 
	 */
	public void startRegistrationActivity() ;
	
	/** 
	 * Invokes the multi offer view activity explicitly. 
	 */
	public void startMultiOfferActivity() ;

	/** 
	 * Invokes the registration activity explicitly. 
	 * @param activity Launching activity 
	 */
	public void startRegistrationActivity(Activity activity); 

	/** 
	 * Invokes the multi offer view activity explicitly. 
	 * @param activity Launching activity 
	 */
	public void startMultiOfferActivity(Activity activity);
	
	/**
	 * The showAd overloads differ only in which of requestType, isCloseDirectly, the animation
	 * flag and the launching activity the caller passes in.
	 */
	public boolean showAd();

	/**
	 * requestType takes values such as SHOW_AD_REQUEST.
	 */
	public boolean showAd(int requestType);
	
	/**
	 * Initiates display of an interstitial ad to the user.  Note that the success of this call
	 * only indicates that the request was successfully dispatched.  It does not guarantee delivery
	 * of an actual interstitial- this is only subject to the availability of new ads.
	 * @return true if the call was successfully dispatched to trigger display of an interstitial ad
	 */
	public boolean showAd(boolean isCloseDirectly) ;

	/**
	 * Initiates display of an interstitial ad to the user.
	 * @param isCloseDirectly - true if the interstitial should be closed directly, otherwise a removeAd option will be presented to the user.
	 * @param applyViewSwitcherAnimation - true if the applyViewSwitcher animation should be played when the ad is displayed
	 * @return true if the call was successfully dispatched to trigger display of an interstitial ad
	 */
	public boolean showAd(int requestType, boolean isCloseDirectly, boolean applyViewSwitcherAnimation);

	/**
	 * The activity is the launching activity, as in the documented overloads below.
	 */
	public boolean showAd(Activity activity);

	public boolean showAd(int requestType, Activity activity);
	
	/**
	 * Initiates display of an interstitial ad to the user.  Note that the success of this call
	 * only indicates that the request was successfully dispatched.  It does not guarantee delivery
	 * of an actual interstitial- this is only subject to the availability of new ads.
	 * @param isCloseDirectly - true if the interstitial should be closed directly, otherwise a removeAd option will be presented to the user.
	 * @param activity Launching activity
	 * @return true if the call was successfully dispatched to trigger display of an interstitial ad
	 */
	public boolean showAd(boolean isCloseDirectly, Activity activity) ;

	/**
	 * Initiates display of an interstitial ad to the user.  Note that the success of this call
	 * only indicates that the request was successfully dispatched.  It does not guarantee delivery
	 * of an actual interstitial- this is only subject to the availability of new ads.
	 * @param requestType - type of ads being requested
	 * @param isCloseDirectly - true if the interstitial should be closed directly, otherwise a removeAd option will be presented to the user.
	 * @param applyViewSwitcherAnimation - true if the applyViewSwitcher animation should be played when the ad is displayed
	 * @param activity Launching activity
	 * @return true if the call was successfully dispatched to trigger display of an interstitial ad
	 */
	public boolean showAd(int requestType, boolean isCloseDirectly, boolean applyViewSwitcherAnimation, Activity activity);

	/**
	 * Describes the SDK itself; the host app's version comes from the getAppVersionCode and
	 * getAppVersionName getters of PflexVersionJSInterface.
	 */
	public String getSdkVersionCode() ;
	
	public String getSdkVersionName() ;
	
	
}
