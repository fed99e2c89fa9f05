/* Stands in for the location SDK's CellLocationProvider (vendor location jar, not available here). */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards the Android LocationManager's network fixes to onLocationChangedByCell and its GPS fixes
 * to onLocationChangedByGPS of every listener.
 */
public class CellLocationProvider {
	private LocationManager mLocationManager;
	private String mKey;
	private List<LocationListener> mListeners = new ArrayList<LocationListener>();

	private android.location.LocationListener mCellListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
				l.onLocationChangedByCell(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private android.location.LocationListener mGpsListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
				l.onLocationChangedByGPS(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public CellLocationProvider(Context context, String key) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mKey = key;
	}

	public void addLocationListener(LocationListener listener) {
		mListeners.add(listener);
	}

	public void enableLocation() {
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mCellListener);
	}

	public void enableGPS() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mGpsListener);
	}

	public void disableLocation() {
		mLocationManager.removeUpdates(mCellListener);
		mLocationManager.removeUpdates(mGpsListener);
	}

	public void clearLocationListener() {
		mListeners.clear();
	}
}
