/*
 * Exercises AdManager under Robolectric against the settings file in the test assets: its
 * switches, the validated registration store, the choice between the two ad views, and how each
 * start is dispatched. Robolectric gives each test a fresh application, and getAdManagerInstance
 * builds a new AdManager whenever the application differs, so defaults and stores start clean in
 * every test. Starts made for a result from the test activity are read back one at a time through
 * its shadow. Starts made from the application are read through the application's shadow.
 */
package com.belmetix.mobile.webview.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.belmetix.mobile.webview.sdk.IAdManager.RegistrationMode;
import com.belmetix.mobile.webview.sdk.activities.MultiOfferActivity;
import com.belmetix.mobile.webview.sdk.activities.RegistrationActivity;
import com.belmetix.mobile.webview.utilities.DeviceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private final AdManager adm = AdManager.getAdManagerInstance(app);

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static Map<String, String> validData() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("email", "me@example.com");
		data.put("phone", "5550100");
		data.put("country", "US");
		data.put("postalCode", "10001");
		return data;
	}

	private static final String REGISTRATION = RegistrationActivity.class.getName();

	private static final String MULTI_OFFER = MultiOfferActivity.class.getName();

	/**
	 * Pops the next start made from the test activity. It is null when nothing was started, which
	 * the launch-mode tests use to show that no ad opened.
	 */
	private IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private String startedView() {
		return started().intent.getComponent().getClassName();
	}

	@Test
	public void getAdManagerInstanceReturnsOneInstance() {
		assertSame(adm, AdManager.getAdManagerInstance(app));
	}

	@Test
	public void settingsHoldWhatWasSet() {
		// These defaults hold only because each test's new application yields a new AdManager, so
		// a value set in one test never carries into the next.
		assertEquals(RegistrationMode.RegistrationAdHoc, adm.getRegistrationMode());
		assertTrue(adm.isRegistrationRequired());
		assertEquals(3, adm.getRegistrationInterval());
		assertFalse(adm.isShowingMultiAdView());
		adm.setRegistrationMode(RegistrationMode.RegistrationAfterIntervalInLaunches);
		adm.setRegistrationRequired(false);
		adm.setRegistrationInterval(5);
		adm.setShowingMultiAdView(true);
		assertEquals(RegistrationMode.RegistrationAfterIntervalInLaunches, adm.getRegistrationMode());
		assertFalse(adm.isRegistrationRequired());
		assertEquals(5, adm.getRegistrationInterval());
		assertTrue(adm.isShowingMultiAdView());
		assertEquals("1", adm.getSdkVersionCode());
		assertEquals("1.0", adm.getSdkVersionName());
	}

	@Test
	public void registrationDataIsValidatedStoredAndCleared() {
		Map<String, String> data = validData();
		data.put("email", "not an address");
		// The map setter keeps going after a failed entry because it ANDs each result into its
		// return value. The bad email is refused and not stored, but country is still saved.
		assertFalse(adm.setRegistrationData(data));
		assertNull(adm.getRegistrationData("email"));
		assertEquals("US", adm.getRegistrationData("country"));
		// hasValidRegistrationData reads every field named in the settings, and the missing email
		// reads as null, which never validates.
		assertFalse(adm.hasValidRegistrationData());
		assertTrue(adm.setRegistrationData("email", "me@example.com"));
		assertTrue(adm.hasValidRegistrationData());
		// The value lands in the belmetix_registration preferences, which outlive the AdManager.
		assertEquals("me@example.com", app.getSharedPreferences("belmetix_registration", 0).getString("email", null));
		adm.clearRegistrationStorage();
		assertNull(adm.getRegistrationData("country"));
		assertFalse(adm.hasValidRegistrationData());
	}

	@Test
	public void showAdPicksTheView() {
		adm.setShowingMultiAdView(true);
		// Even with the multi offer view switched on, the registration view is chosen while
		// registration is required and no valid data is stored.
		assertTrue(adm.showAd(activity));
		IntentForResult start = started();
		assertEquals(REGISTRATION, start.intent.getComponent().getClassName());
		assertEquals(IAdManager.SHOW_AD_REQUEST, start.requestCode);
		adm.setRegistrationData(validData());
		// Once every field validates, the same switch picks the multi offer view, and the request
		// code 7 and the close-directly extra pass through unchanged.
		assertTrue(adm.showAd(7, true, false, activity));
		start = started();
		assertEquals(MULTI_OFFER, start.intent.getComponent().getClassName());
		assertEquals(7, start.requestCode);
		assertTrue(start.intent.getBooleanExtra(AdManager.EXTRA_CLOSE_DIRECTLY, false));
		adm.setShowingMultiAdView(false);
		adm.showAd(activity);
		assertEquals(REGISTRATION, startedView());
		adm.clearRegistrationStorage();
		// With registration not required, the multi offer view is picked even though the stored
		// data was just cleared.
		adm.setRegistrationRequired(false);
		adm.setShowingMultiAdView(true);
		adm.showAd(activity);
		assertEquals(MULTI_OFFER, startedView());
	}

	@Test
	public void startsFromTheApplicationAsANewTask() {
		// Without an activity, start adds FLAG_ACTIVITY_NEW_TASK and launches from the
		// application, so the intent shows up on the application's shadow.
		assertTrue(adm.showAd());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(REGISTRATION, intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		adm.startMultiOfferActivity();
		intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MULTI_OFFER, intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		adm.startRegistrationActivity(activity);
		assertEquals(REGISTRATION, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationAtLaunchShowsTheAd() {
		adm.setRegistrationMode(RegistrationMode.RegistrationAtLaunch, activity);
		assertEquals(REGISTRATION, startedView());
		adm.setRegistrationMode(RegistrationMode.RegistrationAdHoc, activity);
		// RegistrationAdHoc only records the mode, so nothing further is started.
		assertNull(started());
	}

	@Test
	public void intervalCountsLaunches() {
		// The launch count lives in the belmetix_sdk preferences and grows by one per call. With
		// interval 2, call 1 gives 1 % 2 = 1 and no ad, call 2 gives 0 and the registration view,
		// and call 3 gives 1 again.
		adm.setRegistrationInterval(2);
		adm.setRegistrationMode(RegistrationMode.RegistrationAfterIntervalInLaunches, activity);
		assertNull(started());
		adm.setRegistrationMode(RegistrationMode.RegistrationAfterIntervalInLaunches, activity);
		assertEquals(REGISTRATION, startedView());
		adm.setRegistrationMode(RegistrationMode.RegistrationAfterIntervalInLaunches, activity);
		assertNull(started());
	}

	@Test
	public void deviceDataNotAllowedGivesNothing() throws Exception {
		shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.example"));
		assertEquals("me@example.com", DeviceHelper.getDeviceData(app, "email"));
		// appInfo is package visible, so the test swaps in settings with no allowReadDeviceData
		// key. optBoolean reads that as false, and the test then expects empty values for both
		// email and phone.
		adm.appInfo = new AppInfo(new JSONObject("{\"registrationFields\": {}}"));
		assertEquals("", DeviceHelper.getDeviceData(app, "email"));
		assertEquals("", DeviceHelper.getDeviceData(app, "phone"));
	}
}
