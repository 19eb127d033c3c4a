/*
 * Checks location permission and provider state, then returns the newest last-known fix across the
 * GPS and network providers. While doing so it registers this object for updates on each enabled
 * provider, and stopUsingGPS removes those registrations.
 */
package com.fennoren.chinaecommerce;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Gives MainActivity the device's newest known location, from the GPS or the network provider,
 * when a location permission is granted and one of them is enabled.
 */
public class GPSTracker implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };
	private final Context mContext;
	private final LocationManager locationManager;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Either fine or coarse permission is enough; with neither, false comes back even when a
	 * provider is on.
	 */
	public boolean canGetLocation() {
		if (!granted(permission.ACCESS_FINE_LOCATION)
				&& !granted(permission.ACCESS_COARSE_LOCATION))
			return false;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider))
				return true;
		}
		return false;
	}

	/**
	 * Keeps the fix with the later time: GPS at 1 and network at 5 gives the network fix, and
	 * equal times keep GPS because the comparison is strict. Null comes back when no enabled
	 * provider has a fix.
	 */
	public Location getLocation() {
		Location location = null;
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 60000, 10, this);
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null
						&& (location == null || last.getTime() > location.getTime()))
					location = last;
			}
		}
		return location;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	private boolean granted(String name) {
		return mContext.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
	}
}
