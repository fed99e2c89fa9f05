/* Stands in for the POI search SDK's PoiFavoriteInfo (vendor POI search jar, not available here). */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

/**
 * One search result: the place and its distance in metres from the query's centre.
 */
public class PoiFavoriteInfo {
	public PoiFavorite fav;
	public int distance;
}
