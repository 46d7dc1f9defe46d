package com.belmetix.mobile.webview.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.belmetix.mobile.webview.sdk.activities.MultiOfferActivity;
import com.belmetix.mobile.webview.sdk.activities.RegistrationActivity;
import com.belmetix.mobile.webview.utilities.FieldValidator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

/**
 * The SDK's entry point for the app: see {@link IAdManager}. Get it through {@link #getAdManagerInstance(Application)}.
 */
public class AdManager implements IAdManager {

	/** Intent extra: whether the ad view closes directly */
	public static final String EXTRA_CLOSE_DIRECTLY = "com.belmetix.mobile.webview.CLOSE_DIRECTLY";

	/** Intent extra: whether the view switcher animation plays */
	public static final String EXTRA_VIEW_SWITCHER_ANIMATION = "com.belmetix.mobile.webview.VIEW_SWITCHER_ANIMATION";

	/**
	 * Registration data has its own preferences file, so clearRegistrationStorage wipes it without
	 * resetting the launch count kept in SDK_STORE.
	 */
	private static final String REGISTRATION_STORE = "belmetix_registration";

	private static final String SDK_STORE = "belmetix_sdk";

	private static final String LAUNCH_COUNT = "launchCount";

	/**
	 * One instance per Application object: a different Application replaces it.
	 */
	private static AdManager instance;

	private final Application application;

	/** The settings, read once from the settings file */
	AppInfo appInfo;

	/**
	 * These four settings live only in memory: they return to these defaults whenever a new
	 * instance is made.
	 */
	private RegistrationMode registrationMode = RegistrationMode.RegistrationAdHoc;

	private boolean registrationRequired = true;

	/**
	 * Must be above zero before RegistrationAfterIntervalInLaunches is set with an activity,
	 * because the launch count is taken modulo it.
	 */
	private int registrationInterval = 3;

	private boolean showingMultiAdView = false;

	private AdManager(Application application) {
		this.application = application;
		try {
			InputStream in = application.getAssets().open(AppInfo.SETTINGS_FILE);
			// The "\A" delimiter makes the Scanner return the whole stream as one token, so the
			// file is read in one piece as UTF-8.
			appInfo = new AppInfo(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
			in.close();
		} catch (IOException | JSONException e) {
			// The SDK can do nothing without its settings, so getAdManagerInstance fails instead
			// of handing out a half-built instance.
			throw new IllegalStateException("Cannot read " + AppInfo.SETTINGS_FILE, e);
		}
	}

	/**
	 * Gets the one AdManager of the application.
	 */
	public static synchronized AdManager getAdManagerInstance(Application application) {
		// Compares by identity. A new Application object gets a fresh instance, which drops any
		// settings set on the old one.
		if (instance == null || instance.application != application) {
			instance = new AdManager(application);
		}
		return instance;
	}

	/**
	 * Gets the SDK's settings.
	 */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Tells whether the settings allow reading the device's accounts and phone number.
	 */
	public boolean isAllowReadDeviceData() {
		return appInfo.isAllowReadDeviceData();
	}

	@Override
	public void setRegistrationMode(RegistrationMode mode) {
		registrationMode = mode;
	}

	@Override
	public RegistrationMode getRegistrationMode() {
		return registrationMode;
	}

	/**
	 * Sets the mode and acts on it at the app's launch: shows the ad in RegistrationAtLaunch,
	 * and on every interval-th launch in RegistrationAfterIntervalInLaunches.
	 */
	@Override
	public void setRegistrationMode(RegistrationMode mode, Activity activity) {
		registrationMode = mode;
		if (mode == RegistrationMode.RegistrationAtLaunch) {
			showAd(activity);
		} else if (mode == RegistrationMode.RegistrationAfterIntervalInLaunches) {
			SharedPreferences store = application.getSharedPreferences(SDK_STORE, Context.MODE_PRIVATE);
			// The count persists across restarts and only grows on calls in this mode. It is
			// raised before the check, so the first call counts as launch 1.
			int launches = store.getInt(LAUNCH_COUNT, 0) + 1;
			store.edit().putInt(LAUNCH_COUNT, launches).apply();
			// With the default interval of 3, the ad shows on launches 3, 6, 9 and so on.
			if (launches % registrationInterval == 0) {
				showAd(activity);
			}
		}
	}

	@Override
	public void setRegistrationRequired(boolean show) {
		registrationRequired = show;
	}

	@Override
	public boolean isRegistrationRequired() {
		return registrationRequired;
	}

	@Override
	public void setRegistrationInterval(int interval) {
		registrationInterval = interval;
	}

	@Override
	public int getRegistrationInterval() {
		return registrationInterval;
	}

	@Override
	public void setShowingMultiAdView(boolean showMultiAd) {
		showingMultiAdView = showMultiAd;
	}

	@Override
	public boolean isShowingMultiAdView() {
		return showingMultiAdView;
	}

	@Override
	public boolean setRegistrationData(Map<String, String> data) {
		boolean allStored = true;
		for (Map.Entry<String, String> entry : data.entrySet()) {
			// &= does not short-circuit, so every entry is still tried after a failure. Valid
			// values get stored, invalid ones are skipped, and the result is false.
			allStored &= setRegistrationData(entry.getKey(), entry.getValue());
		}
		return allStored;
	}

	@Override
	public boolean setRegistrationData(String field, String value) {
		if (!isValid(field, value)) {
			return false;
		}
		// apply() writes to disk later, but the in-memory preferences already hold the value for
		// getRegistrationData.
		registrationStore().edit().putString(field, value).apply();
		return true;
	}

	@Override
	public String getRegistrationData(String field) {
		// Null when the field was never set or has been cleared. A null value never validates.
		return registrationStore().getString(field, null);
	}

	@Override
	public void clearRegistrationStorage() {
		registrationStore().edit().clear().apply();
	}

	@Override
	public boolean hasValidRegistrationData() {
		// True for settings that name no registration fields.
		for (String field : appInfo.getRegistrationFields()) {
			if (!isValid(field, getRegistrationData(field))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void startRegistrationActivity() {
		startRegistrationActivity(null);
	}

	@Override
	public void startMultiOfferActivity() {
		startMultiOfferActivity(null);
	}

	@Override
	public void startRegistrationActivity(Activity activity) {
		// A negative request code asks for no result, so the calling activity's onActivityResult
		// never fires for these starts.
		start(new Intent(application, RegistrationActivity.class), -1, activity);
	}

	@Override
	public void startMultiOfferActivity(Activity activity) {
		start(new Intent(application, MultiOfferActivity.class), -1, activity);
	}

	@Override
	public boolean showAd() {
		return showAd(SHOW_AD_REQUEST);
	}

	@Override
	public boolean showAd(int requestType) {
		return showAd(requestType, null);
	}

	@Override
	public boolean showAd(boolean isCloseDirectly) {
		return showAd(isCloseDirectly, null);
	}

	@Override
	public boolean showAd(int requestType, boolean isCloseDirectly, boolean applyViewSwitcherAnimation) {
		return showAd(requestType, isCloseDirectly, applyViewSwitcherAnimation, null);
	}

	@Override
	public boolean showAd(Activity activity) {
		return showAd(SHOW_AD_REQUEST, activity);
	}

	@Override
	public boolean showAd(int requestType, Activity activity) {
		return showAd(requestType, false, false, activity);
	}

	@Override
	public boolean showAd(boolean isCloseDirectly, Activity activity) {
		return showAd(SHOW_AD_REQUEST, isCloseDirectly, false, activity);
	}

	/**
	 * Starts the registration view when registration is required and missing, else the multi offer
	 * view when it is shown, else the registration view.
	 */
	@Override
	public boolean showAd(int requestType, boolean isCloseDirectly, boolean applyViewSwitcherAnimation, Activity activity) {
		// While registration is required, the multi offer view shows only after every settings
		// field validates. Otherwise the registration view shows, even when multi offer is on.
		boolean multiOffer = showingMultiAdView && (!registrationRequired || hasValidRegistrationData());
		Intent intent = new Intent(application, multiOffer ? MultiOfferActivity.class : RegistrationActivity.class);
		// Only showAd sets these extras. The startXActivity methods send none.
		intent.putExtra(EXTRA_CLOSE_DIRECTLY, isCloseDirectly);
		intent.putExtra(EXTRA_VIEW_SWITCHER_ANIMATION, applyViewSwitcherAnimation);
		return start(intent, requestType, activity);
	}

	@Override
	public String getSdkVersionCode() {
		return "1";
	}

	@Override
	public String getSdkVersionName() {
		return "1.0";
	}

	/**
	 * Starts an activity for a result from the given activity or, without one, as a new task from the application.
	 * @return true if the start was dispatched
	 */
	private boolean start(Intent intent, int requestCode, Activity activity) {
		try {
			if (activity != null) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				// Android needs a new task to start an activity from a non-activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				application.startActivity(intent);
			}
			return true;
		} catch (ActivityNotFoundException e) {
			Log.e("Belmetix SDK", "Cannot start " + intent.getComponent(), e);
			return false;
		}
	}

	/**
	 * Validates a field's value against the field's validations in the settings.
	 */
	private boolean isValid(String field, String value) {
		// A field the settings don't name has no validations, so any non-null value passes for it.
		return FieldValidator.validate(field, value, appInfo.getValidationsForFieldNamed(field), null, application);
	}

	/**
	 * The store of the registration data, kept across restarts.
	 */
	private SharedPreferences registrationStore() {
		return application.getSharedPreferences(REGISTRATION_STORE, Context.MODE_PRIVATE);
	}
}
