/* A stand-in for the Google Mobile Ads SDK, which no registry here serves: it fetches and shows no ad. */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
	private final Location location;

	private AdRequest(Location location) {
		this.location = location;
	}

	public static class Builder {
		private Location location;

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		/**
		 * Keeps only the location; the SDK's Builder also takes keywords, test devices and other
		 * targeting that this stub lacks.
		 */
		public AdRequest build() {
			return new AdRequest(location);
		}
	}
}
