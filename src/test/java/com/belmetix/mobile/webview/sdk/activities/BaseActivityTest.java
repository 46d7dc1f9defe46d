/*
 * Checks under Robolectric that the two ad activities load their asset pages with the registration
 * fields in the query and register the three JavaScript bridges. It then calls each bridge
 * directly, as the page's script would. Device, account, telephony and location data are filled in
 * through Robolectric shadows, and a Geocoder shadow answers address lookups. A new
 * RegistrationActivity is created for each test, and most tests reach the bridges through its
 * WebView's shadow.
 */
package com.belmetix.mobile.webview.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.belmetix.mobile.webview.sdk.AdManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/** Answers every location with an address whose postal code tells the coordinates. */
	@Implements(Geocoder.class)
	public static class CoordinatesGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			// Echoing the coordinates means a postal code of 40.5/-74.25 proves the lookup was
			// made with the last known location's own latitude and longitude.
			address.setPostalCode(latitude + "/" + longitude);
			return Collections.singletonList(address);
		}
	}

	/**
	 * setup drives onCreate, which runs initializeData and then setUpViews, so the WebView and its
	 * bridges exist before each test body runs.
	 */
	private final RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

	private final ShadowWebView web = shadowOf(activity.webView);

	@Test
	public void registrationActivityShowsTheRegistrationPage() throws Exception {
		// The query is the settings' registration fields joined by commas in the settings' order,
		// so this string also pins that order.
		assertEquals("file:///android_asset/registration.html?fields=email,phone,country,postalCode", web.getLastLoadedUrl());
		assertTrue(web.getJavascriptInterface("PflexDevice") instanceof PflexDeviceJSInterface);
		assertTrue(web.getJavascriptInterface("PflexStorage") instanceof PflexStorageJSInterface);
		assertTrue(web.getJavascriptInterface("PflexVersion") instanceof PflexVersionJSInterface);
		// setUpWebview hands the WebView to setContentView, which makes it the first child of the
		// content frame.
		assertSame(activity.webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// Opening the asset throws IOException when the page is not shipped, which fails the test.
		activity.getAssets().open("registration.html").close();
	}

	@Test
	public void multiOfferActivityShowsTheMultiOfferPage() throws Exception {
		MultiOfferActivity offers = Robolectric.buildActivity(MultiOfferActivity.class).setup().get();
		ShadowWebView offersWeb = shadowOf(offers.webView);
		assertEquals("file:///android_asset/multi_offer.html?fields=email,phone,country,postalCode", offersWeb.getLastLoadedUrl());
		assertTrue(offersWeb.getJavascriptInterface("PflexStorage") instanceof PflexStorageJSInterface);
		offers.getAssets().open("multi_offer.html").close();
	}

	@Test
	public void deviceBridgeReadsTheDevice() {
		AccountManager accounts = AccountManager.get(activity);
		shadowOf(accounts).addAccount(new Account("owner@example.com", "MOTHER_USER_CREDS_TYPE"));
		shadowOf(accounts).addAccount(new Account("nobody", "com.example"));
		shadowOf(accounts).addAccount(new Account("me@example.com", "com.example"));
		PflexDeviceJSInterface device = (PflexDeviceJSInterface) web.getJavascriptInterface("PflexDevice");
		// Phone reads empty until the telephony shadow is given a line number.
		assertEquals("", device.getDeviceData("phone"));
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
		assertEquals("me@example.com", device.getDeviceData("email"));
		assertEquals("5550100", device.getDeviceData("phone"));
		assertEquals("US", device.getDeviceData("country"));
		assertEquals("", device.getDeviceData("postalCode"));
		// These screen values are those of Robolectric's default device, in portrait with a
		// normal-size layout.
		assertEquals(1, device.getScreenOrientation());
		assertEquals(320, device.getScreenWidth());
		assertEquals(470, device.getScreenHeight());
		assertEquals(160, device.getScreenDensity());
		assertEquals(2, device.getScreenSize());
	}

	@Test
	public void storageBridgeKeepsItsStoresApart() throws Exception {
		PflexStorageJSInterface storage = (PflexStorageJSInterface) web.getJavascriptInterface("PflexStorage");
		storage.addRegistrationData("email", "me@example.com");
		// Registration data written through the bridge passes AdManager's validation into its
		// store, so AdManager reads the same value back.
		assertEquals("me@example.com", AdManager.getAdManagerInstance(activity.getApplication()).getRegistrationData("email"));
		assertFalse(storage.hasValidRegistrationData());
		storage.addRegistrationData("phone", "5550100");
		storage.addRegistrationData("country", "US");
		storage.addRegistrationData("postalCode", "10001");
		// Reports valid only once all four fields named in the settings hold values that pass.
		assertTrue(storage.hasValidRegistrationData());
		// The same key goes into the state store and the additional store, both apart from the
		// registration store, so three values of email exist side by side.
		storage.setItem("email", "draft");
		storage.setAdditionalData("email", "extra");
		assertEquals("draft", storage.getItem("email"));
		assertEquals("extra", storage.getAdditionalData("email"));
		assertEquals("me@example.com", storage.getRegistrationData("email"));
		// removeItem drops the key from the state store only, so the additional value survives.
		storage.removeItem("email");
		assertNull(storage.getItem("email"));
		assertEquals("extra", storage.getAdditionalData("email"));
		// Clearing the registration data touches only the registration store, and the now-missing
		// fields make the data invalid again.
		storage.clearRegistrationData();
		assertNull(storage.getRegistrationData("email"));
		assertFalse(storage.hasValidRegistrationData());
		String page = web.getLastLoadedUrl();
		// Called off the main thread, saveState does not load its script URL at once. The URL
		// changes only after the main looper runs its queued work.
		Thread bridgeThread = new Thread(storage::saveState);
		bridgeThread.start();
		bridgeThread.join();
		assertEquals(page, web.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:PFLEX.StorageUtil.saveState()", web.getLastLoadedUrl());
		// Called from the test's main thread, clearState's script is expected to be loaded without
		// idling the looper.
		storage.clearState();
		assertEquals("javascript:PFLEX.NativeStorage.clearState()", web.getLastLoadedUrl());
	}

	@Test
	@Config(shadows = CoordinatesGeocoder.class)
	public void versionBridgeDescribesTheAppAndDevice() {
		PflexVersionJSInterface version = (PflexVersionJSInterface) web.getJavascriptInterface("PflexVersion");
		// No last known location is set yet, so getPostalCode returns an empty string.
		assertEquals("", version.getPostalCode());
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(40.5);
		location.setLongitude(-74.25);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		// With a network location present, the postal code comes from the first address the
		// geocoder returns, here the shadow's echo of the coordinates.
		assertEquals("40.5/-74.25", version.getPostalCode());
		assertEquals("Belmetix SDK", version.getAppName());
		assertEquals("1", version.getAppVersionCode());
		assertEquals("1.0", version.getAppVersionName());
		assertEquals(Build.VERSION.RELEASE, version.getOsVersion());
		assertEquals(activity.webView.getSettings().getUserAgentString(), version.getUserAgent());
		// The locale comes from the activity's configuration, which under Robolectric's default
		// setup gives en_US.
		assertEquals("en_US", version.getLocale());
	}
}
