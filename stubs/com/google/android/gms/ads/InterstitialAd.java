/* A stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;

/** Counts as loaded once it has a request; show() uses that request up. */
public class InterstitialAd {
	private AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/**
	 * Here this is true right after loadAd; the SDK's isLoaded turns true only once an ad has been
	 * fetched, which happens later and asynchronously.
	 */
	public boolean isLoaded() {
		return request != null;
	}

	public void show() {
		request = null;
	}
}
