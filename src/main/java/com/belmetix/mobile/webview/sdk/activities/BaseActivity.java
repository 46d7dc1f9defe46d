package com.belmetix.mobile.webview.sdk.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.utilities.DeviceHelper;

import java.io.IOException;
import java.util.List;

/**
 * The base of the SDK's ad views: an activity that shows a page in a WebView and lends the page's
 * JavaScript bridges their data.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Page state and additional data each get their own preferences file. Keys with the same name
	 * stay apart from each other and from registration data.
	 */
	private static final String STATE_STORE = "belmetix_state";

	private static final String ADDITIONAL_STORE = "belmetix_additional";

	/** The WebView that shows the page */
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setUpViews, so subclasses can use their data while building views.
		initializeData();
		setUpViews();
	}

	/**
	 * Prepares the activity's data before its views are set up.
	 */
	protected abstract void initializeData();

	/**
	 * Sets up the views and loads the page.
	 */
	protected abstract void setUpViews();

	/**
	 * Makes the WebView, with JavaScript on and the bridges registered, and shows it.
	 */
	protected void setUpWebview() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page's JavaScript calls the bridges by these names, so renaming one breaks the
		// pages. Each bridge holds this activity.
		webView.addJavascriptInterface(new PflexDeviceJSInterface(this), "PflexDevice");
		webView.addJavascriptInterface(new PflexStorageJSInterface(this, webView), "PflexStorage");
		webView.addJavascriptInterface(new PflexVersionJSInterface(this), "PflexVersion");
		// The WebView becomes the only child of android.R.id.content.
		setContentView(webView);
	}

	/**
	 * Gets a field's value from the device.
	 */
	public String getDeviceData(String field) {
		return DeviceHelper.getDeviceData(this, field);
	}

	/**
	 * Checks whether every registration field holds valid data.
	 */
	public boolean hasValidRegistrationData() {
		return getAdManager().hasValidRegistrationData();
	}

	/**
	 * Stores a registration field's value when it validates.
	 */
	public void addRegistrationData(String field, String data) {
		// The validation result is dropped, so an invalid value is silently not stored.
		getAdManager().setRegistrationData(field, data);
	}

	/**
	 * Gets a registration field's stored value.
	 */
	public String getRegistrationData(String field) {
		return getAdManager().getRegistrationData(field);
	}

	/**
	 * Removes all registration data.
	 */
	public void clearRegistrationData() {
		getAdManager().clearRegistrationStorage();
	}

	/**
	 * Gets a value of the interstitial's state.
	 */
	public String getStateData(String key) {
		return getStore(STATE_STORE).getString(key, null);
	}

	/**
	 * Keeps a value of the interstitial's state.
	 */
	public void saveStateData(String key, String value) {
		getStore(STATE_STORE).edit().putString(key, value).apply();
	}

	/**
	 * Removes a value of the interstitial's state.
	 */
	public void clearStateData(String key) {
		getStore(STATE_STORE).edit().remove(key).apply();
	}

	/**
	 * Gets an additional data value.
	 */
	public String getAdditionalData(String key) {
		return getStore(ADDITIONAL_STORE).getString(key, null);
	}

	/**
	 * Keeps an additional data value.
	 */
	public void saveAdditionalData(String key, String value) {
		getStore(ADDITIONAL_STORE).edit().putString(key, value).apply();
	}

	/**
	 * Gets the host app's name.
	 */
	public String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * Gets the host app's version code.
	 */
	public String getAppVersionCode(Context context) {
		try {
			// "" when the package cannot be found.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Gets the host app's version name.
	 */
	public String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Gets the WebView's user agent.
	 */
	public String getUserAgent(Context context) {
		// The context is ignored. This works only after setUpWebview has made webView.
		return webView.getSettings().getUserAgentString();
	}

	/**
	 * Gets the configuration's locale.
	 */
	public String getLocale(Context context) {
		// For example "en_US".
		return context.getResources().getConfiguration().locale.toString();
	}

	/**
	 * Gets the postal code of the device's last known location; "" without the location permission or a location.
	 */
	public String getPostalCode() {
		// Only the coarse permission is checked. The last fix known to the network provider is
		// used, and no new fix is requested.
		if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName())
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return "";
		}
		try {
			// The lookup blocks while it runs and asks for one address. Only that address's postal
			// code is used.
			List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getPostalCode() != null) {
				return addresses.get(0).getPostalCode();
			}
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Error getting the postal code", e);
		}
		return "";
	}

	/**
	 * Gets the AdManager of this application.
	 */
	private AdManager getAdManager() {
		// Always passes the same Application, so the existing AdManager is reused.
		return AdManager.getAdManagerInstance(getApplication());
	}

	/**
	 * Gets a key-value store kept across restarts.
	 */
	private SharedPreferences getStore(String name) {
		return getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
