/*
 * Keeps the running Application in a static field and writes each screen view or event as one info
 * log line under the CustomApp tag.
 */
package com.fennoren.chinaecommerce;

import android.app.Application;
import android.util.Log;

/**
 * The Application. Keeps the running instance for the screens, which record their screen views and
 * events through it; each hit is written to the log.
 */
public class CustomApp extends Application {

	private static final String TAG = "CustomApp";
	private static CustomApp mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Android runs this before any activity is created, so screens find the instance set;
		// before that, getInstance gives null.
		mInstance = this;
	}

	public static synchronized CustomApp getInstance() {
		return mInstance;
	}

	public void trackScreenView(String screenName) {
		Log.i(TAG, "screen: " + screenName);
	}

	public void trackEvent(String category, String action, String label) {
		Log.i(TAG, "event: " + category + ", " + action + ", " + label);
	}
}
