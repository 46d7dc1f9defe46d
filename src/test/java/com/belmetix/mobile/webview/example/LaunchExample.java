package com.belmetix.mobile.webview.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.sdk.IAdManager.RegistrationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, with Robolectric as the host: an app whose launch activity asks the SDK
 * for registration at launch. Run it with: mvn -B -q test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	/** The app's launch activity */
	public static class AppActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// RegistrationAtLaunch shows the ad at once. Passing this starts it for a result from
			// this activity.
			AdManager.getAdManagerInstance(getApplication()).setRegistrationMode(RegistrationMode.RegistrationAtLaunch, this);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Robolectric records the start instead of running it, so the view is built by hand below.
		Intent asked = shadowOf(app).getNextStartedActivity();
		Class<? extends Activity> view = (Class<? extends Activity>) Class.forName(asked.getComponent().getClassName());
		// Built from the recorded intent, so the view gets the same extras.
		Activity shown = Robolectric.buildActivity(view, asked).setup().get();
		// setUpWebview leaves the WebView as the content root's only child.
		WebView page = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("The SDK started " + view.getName() + ", which loaded " + shadowOf(page).getLastLoadedUrl());
	}
}
