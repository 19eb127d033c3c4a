/* A stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/**
	 * Empty here, like resume and destroy; in the SDK these pause and resume the ad's work and
	 * destroy the ad view.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
