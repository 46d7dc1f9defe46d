package com.belmetix.mobile.webview.sdk;

/** Marker Interface to identify JAVA Script interfaces */
public interface IPflexJSInterface {
	
}
