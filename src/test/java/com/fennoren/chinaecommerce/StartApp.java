/*
 * Builds MainActivity with Robolectric, runs queued main-looper work, then prints the visible view
 * tree depth first, one line per view with its class, resource entry name and any text.
 */
package com.fennoren.chinaecommerce;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android would, CustomApp then MainActivity, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// A hidden view ends the walk for its whole subtree, since isShown is false for every
		// child of a hidden parent.
		if (!v.isShown())
			return;
		String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		System.out.println(v.getClass().getSimpleName() + " " + id + " " + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
