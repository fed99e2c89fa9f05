/* Stands in for the POI search SDK's PoiQueryInitParams (vendor POI search jar, not available here). */
package com.ellaza.poiquery;

public class PoiQueryInitParams {
	public int pageSize = 10;
}
