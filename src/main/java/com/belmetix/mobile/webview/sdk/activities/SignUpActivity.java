package com.belmetix.mobile.webview.sdk.activities;

/**
 * The abstract activity extends the base activity class to support the sign up screen.
 * This serves as a base class for the registration activity. 
 */
public abstract class SignUpActivity extends BaseActivity {
	
	/**
	 * The class is abstract, so it is only ever created through subclasses such as
	 * RegistrationActivity.
	 */
	protected SignUpActivity() {
	}
	
	/**
	 * Initialize data
	 */
	@Override
	public void initializeData(){
		// We don't have any checks to be performed here.
	}
}
