package com.belmetix.mobile.webview.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's settings, read from the settings file in the assets: the registration fields with
 * their validations, the country field and whether device data may be read.
 */
public class AppInfo {

	/** Name of the settings file in the assets */
	public static final String SETTINGS_FILE = "belmetix_settings.json";

	/**
	 * A LinkedHashMap keeps the order that keys() gives. Both the page URL's field list and the
	 * validation order follow it.
	 */
	private final Map<String, List<String>> registrationFields = new LinkedHashMap<String, List<String>>();

	private final String countryFieldName;

	private final boolean allowReadDeviceData;

	/**
	 * @param settings the settings file's content
	 */
	AppInfo(JSONObject settings) throws JSONException {
		// Null when the key is missing.
		countryFieldName = settings.optString("countryFieldName", null);
		// False when the key is missing, so reading device data needs an explicit true.
		allowReadDeviceData = settings.optBoolean("allowReadDeviceData");
		// This key is required and throws when missing. Each field's value must be an array of
		// strings, or the constructor throws.
		JSONObject fields = settings.getJSONObject("registrationFields");
		for (Iterator<String> names = fields.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray rules = fields.getJSONArray(name);
			List<String> validations = new ArrayList<String>();
			for (int i = 0; i < rules.length(); i++) {
				validations.add(rules.getString(i));
			}
			registrationFields.put(name, validations);
		}
	}

	/**
	 * Gets the names of the registration fields, in the settings' order.
	 */
	public List<String> getRegistrationFields() {
		// Returns a copy, so callers cannot change the field set.
		return new ArrayList<String>(registrationFields.keySet());
	}

	/**
	 * Gets the validations of a field; none for a field that the settings don't name.
	 */
	public List<String> getValidationsForFieldNamed(String field) {
		List<String> validations = registrationFields.get(field);
		return validations == null ? Collections.<String>emptyList() : validations;
	}

	/**
	 * Gets the name of the field that holds the country.
	 */
	public String getCountryFieldName() {
		return countryFieldName;
	}

	/**
	 * Tells whether the SDK may read the device's accounts and phone number.
	 */
	public boolean isAllowReadDeviceData() {
		return allowReadDeviceData;
	}
}
