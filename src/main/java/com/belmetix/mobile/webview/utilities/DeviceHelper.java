/*
 * Gathers device facts for the SDK's web pages: stored account email, phone number, locale
 * country, and screen orientation, size, density and dimensions. getDeviceData routes a field name
 * to the email, phone or country lookup. The email and phone lookups first check the AdManager
 * device-data flag and then the matching Android permission, returning an empty string when either
 * is missing. The screen helpers catch their own errors and return a fixed fallback value instead
 * of throwing.
 */
package com.belmetix.mobile.webview.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.belmetix.mobile.webview.sdk.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Device related utility operations
 */
public class DeviceHelper {
	
	/**
	 * Given a particular Data field name, returns the respective value from the device.
	 * Supports fetching the email, the phone number and the country field. 
	 */
	public static String getDeviceData(Context context, String fieldName) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (fieldName == null) {
			throw new IllegalArgumentException("field is null");
		}
		// Field names match without regard to case, so "EMAIL" and "Phone" are handled like
		// "email" and "phone".
		if ("email".equalsIgnoreCase(fieldName)) {
			return getDeviceSetupEmail(context);			
		}
		else if ("phone".equalsIgnoreCase(fieldName)) {
			return getDeviceSetupPhone(context);
		}

		// The country field's name comes from the app's AdManager configuration. For example, with
		// a configured name "country", a request for "Country" returns the locale country, such as
		// "US".
		AdManager adm = AdManager.getAdManagerInstance((Application)context.getApplicationContext());	
		String countryFieldName = adm.getAppInfo().getCountryFieldName();
		if (null != countryFieldName) {
			if (countryFieldName.equalsIgnoreCase(fieldName)){
				return getDeviceCountry(context);
			}
		}
		
		// Returned for any unrecognised field and whenever no country field name is configured, so
		// callers get "" rather than null.
		return "";
	}
	
	/**
	 * Gets the phone number of the device. 
	 */
	private static String getDeviceSetupPhone(Context context){
		if (context == null) {
			throw new IllegalArgumentException();
		}		
		
		AdManager adm = AdManager.getAdManagerInstance((Application)context.getApplicationContext());
		// When the app has not allowed device-data reads, the result is an empty string and no
		// permission check or telephony call happens.
		if (!adm.isAllowReadDeviceData()) {
			return "";
		}		
		
		StringBuilder phoneBuilder = new StringBuilder();
		
		PackageManager pm = context.getPackageManager();
		int permCheck = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
		if (permCheck == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number may return null; the builder turns that into an empty result.
			String tn = telMgr.getLine1Number();
			if (tn != null) {
				phoneBuilder.append(tn);
			}
		}
		return phoneBuilder.toString();
	}

	/**
	 * Gets the email associated with the device. 
	 */
	public static String getDeviceSetupEmail(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}		
		
		AdManager adm = AdManager.getAdManagerInstance((Application)context.getApplicationContext());
		// Same gate as the phone lookup: with the flag off, the result is empty and no accounts
		// are read.
		if (!adm.isAllowReadDeviceData()) {
			return "";
		}

		StringBuilder emailBuilder = new StringBuilder();
 
		PackageManager pm = context.getPackageManager();
		int permCheck = pm.checkPermission(Manifest.permission.GET_ACCOUNTS, context.getPackageName());
		if (permCheck == PackageManager.PERMISSION_GRANTED) {
			Class<?> am = null;
			try {
				// AccountManager is looked up by reflection as it is missing on older Android versions
				am= Class.forName("android.accounts.AccountManager");
				if (am != null) {
					Method getManager = am.getMethod("get", Context.class);
					// get is a static method, so the first argument passed to invoke is ignored.
					Object objAccountManager = getManager.invoke(am, context);
					if (objAccountManager != null) {
						Method getAccounts = objAccountManager.getClass().getMethod("getAccounts");
						Object arrayOfAccounts = getAccounts.invoke(objAccountManager);
						if (arrayOfAccounts != null) {
							if (arrayOfAccounts.getClass().isArray()) {
							    Object[] objectArray = (Object[]) arrayOfAccounts;
							    
								for (Object objAccount : objectArray) {
								
									Field f = objAccount.getClass().getField("type");
									// String concatenation turns a null type into the text "null"
									// instead of throwing.
									String accountName = "" + f.get(objAccount);
									// Accounts whose type contains this text are skipped and never
									// offered as the email.
									if (accountName.contains("MOTHER_USER_CREDS_TYPE")) {
										continue;
									}
									
									f = objAccount.getClass().getField("name");
									accountName = "" + f.get(objAccount);
									// Only the first account name that passes the configured email
									// validations is used, so the result holds at most one
									// address.
									if (FieldValidator.validate("email", accountName, adm.getAppInfo().getValidationsForFieldNamed("email"),
											null, context)) {
										emailBuilder.append(accountName);
										break;
									}
								}
							}
						}
					}
				}
			}
			catch(ClassNotFoundException e){
				// Any reflection failure is logged and the method falls through to return whatever
				// the builder holds, which is empty, because an address is appended only just
				// before the loop breaks.
				Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			}
			catch(LinkageError e){
				Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
			}
		 	catch(NoSuchMethodException e){
		 		Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
		 	}
		 	catch(NoSuchFieldException e){
		 		Log.i("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
		 	}
		 	catch(InvocationTargetException e){
		 		Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
		 	}
		 	catch(IllegalAccessException e){
		 		Log.e("Belmetix SDK", "Current version of android doesn't support Accounts apis ",e);
		 	}
		}// meets permissions 
		
		return emailBuilder.toString();
	}
	
	
	
	/**
	 * Gets the country from locale
	 */
	public static String getDeviceCountry(Context context) {
		return  context.getResources().getConfiguration().locale.getCountry();
	}
	
	
	/**
	 * Get the orientation of the screen
	 * @param activity
	 * @return int representing the screen orientation 
	 */
	public static int getScreenOrientation(Activity activity) { 
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		try {
			Display display = activity.getWindowManager().getDefaultDisplay();

			// orientation is still UNDEFINED here, so the configuration is always consulted.
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {
				Configuration config = activity.getApplicationContext().getResources().getConfiguration();
				orientation = config.orientation;
				// Falls back to the display's shape when the configuration gives no orientation:
				// 800x800 gives square, 480x800 gives portrait, 800x480 gives landscape.
				if (orientation == Configuration.ORIENTATION_UNDEFINED) {
					if (display.getWidth() ==  display.getHeight())
						orientation = Configuration.ORIENTATION_SQUARE;
					else if (display.getWidth() < display.getHeight()) 
						orientation = Configuration.ORIENTATION_PORTRAIT;
					else
						orientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		} catch(Exception ex) {
			Log.e("Belmetix SDK", "Error in detrmining screen orientation", ex);
		}
		// Stays UNDEFINED if any step throws.
		return orientation;
	}

	/**
	 * Gets the width of the screen
	 * @param activity
	 * @return Screen width
	 */
	public static int getScreenWidth(Activity activity) { 
		// Stays -1 when the display cannot be read.
		int result = -1;

		try {
			Display display = activity.getWindowManager().getDefaultDisplay();
			result = display.getWidth();
		} catch(Exception ex) {
			Log.e("Belmetix SDK", "Error in detrmining screen width", ex);
		}
		return result;
	}
	
	/**
	 * Gets the heoght of the screen
	 * @param activity
	 * @return Screen height
	 */
	public static int getScreenHeight(Activity activity) { 
		int result = -1;

		try {
			Display display = activity.getWindowManager().getDefaultDisplay();
			result = display.getHeight();
		} catch(Exception ex) {
			Log.e("Belmetix SDK", "Error in detrmining screen height", ex);
		}
		return result;
	}
	
	
	/**
	 * Gets the density of the screen
	 * @param activity
	 * @return Screen denstity
	 */
	public static int getScreenDensity(Activity activity) {
		int density = 0;

		try {
			DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
			// densityDpi is read by reflection; if the field is absent the density stays 0.
			Field field = dm.getClass().getField("densityDpi");
			density = field.getInt(dm);
		}catch (NoSuchFieldException ex) {
			Log.i("Belmetix SDK", "Screen density not available.");
		} catch (IllegalAccessException ex) {
			Log.e("Belmetix SDK", "Not able to to get Screen density", ex);
		} catch (Exception ex) {
			Log.e("Belmetix SDK", "Not able to to get Screen density", ex);
		}
		return density;
	}

	/**
	 * Gets the Screen size - small, normal, large or xlarge
	 * @param activity
	 * @return Screen size
	 */
	public static int getScreenSize(Activity activity) {
		int screensize = -1;
		try {
			Configuration config = activity.getApplicationContext().getResources().getConfiguration();
			Field field = config.getClass().getField("screenLayout");
			// Keeps only the size bits of screenLayout. For example, 0x12 masked with 0x0F gives
			// 0x02, SCREENLAYOUT_SIZE_NORMAL. A failure leaves -1.
			screensize = field.getInt(config) & Configuration.SCREENLAYOUT_SIZE_MASK;
		}catch (NoSuchFieldException ex) {
			Log.i("Belmetix SDK", "Screen size not available.");
		} catch (IllegalAccessException ex) {
			Log.e("Belmetix SDK", "Not able to to get Screen size", ex);
		} catch (Exception ex) {
			Log.e("Belmetix SDK", "Not able to to get Screen size", ex);
		}
		return screensize;
	}	
}
