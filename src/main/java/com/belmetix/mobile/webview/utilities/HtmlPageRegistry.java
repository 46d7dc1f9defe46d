package com.belmetix.mobile.webview.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belmetix.mobile.webview.sdk.AdManager;

/**
 * Names the pages of the SDK's ad views, which ship in the assets.
 */
public class HtmlPageRegistry {

	private static HtmlPageRegistry instance;

	private final Context context;

	private HtmlPageRegistry(Context context) {
		// Keeps the application context, not the activity, so the singleton never holds an
		// activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Gets the one registry.
	 */
	public static synchronized HtmlPageRegistry getInstance(Context context) {
		// Rebuilt when asked from another application context.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new HtmlPageRegistry(context);
		}
		return instance;
	}

	/**
	 * Gets the URL of the registration page.
	 * @param activity the activity that shows the page
	 * @param isReload unused: the SDK ships one page a view
	 */
	public String getRegistrationHtmlPath(Activity activity, boolean isReload) {
		return getPath("registration.html");
	}

	/**
	 * Gets the URL of the multi offer page.
	 * @param activity the activity that shows the page
	 * @param isReload unused: the SDK ships one page a view
	 */
	public String getMultiOfferHtmlPath(Activity activity, boolean isReload) {
		return getPath("multi_offer.html");
	}

	/**
	 * Gets the URL of a page in the assets, which the registration fields follow as its query.
	 */
	private String getPath(String page) {
		// The cast relies on the application context being the Application object.
		AdManager adm = AdManager.getAdManagerInstance((Application) context);
		return "file:///android_asset/" + page + "?fields=" + TextUtils.join(",", adm.getAppInfo().getRegistrationFields());
	}
}
