package com.belmetix.mobile.webview.utilities;

import android.content.Context;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Validates registration field values against the validations of the SDK's settings.
 */
public class FieldValidator {

	/**
	 * Checks a value against a field's validations: regular expressions that it must all match.
	 * @param field name of the field
	 * @param value value to check; null never validates
	 * @param validations the field's validations, as AppInfo gives them
	 * @param errors receives a message naming the field when the value fails; may be null
	 * @param context the caller's context
	 * @return true if the value meets every validation
	 */
	public static boolean validate(String field, String value, List<String> validations, StringBuilder errors,
			Context context) {
		// Null fails at once. An empty validation list lets any non-null value pass.
		boolean valid = value != null;
		for (int i = 0; valid && i < validations.size(); i++) {
			// find() accepts a match anywhere in the value, so a rule limits the whole value only
			// when anchored with ^ and $. The loop stops at the first rule that fails.
			valid = Pattern.compile(validations.get(i)).matcher(value).find();
		}
		if (!valid && errors != null) {
			// Messages pile up in the caller's builder, each ending with a space.
			errors.append(field).append(" is not valid. ");
		}
		return valid;
	}
}
