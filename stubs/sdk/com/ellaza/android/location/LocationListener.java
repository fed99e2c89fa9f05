/* Stands in for the location SDK's LocationListener (vendor location jar, not available here). */
package com.ellaza.android.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChangedByCell(Location l);

	void onLocationChangedByGPS(Location l);
}
