/* Stands in for the map engine's WorldManager (native world data in the vendor SDK, not available here). */
package com.ellaza.mapdal;

public class WorldManager {
	private static WorldManager mInstance;
	private boolean mInited = false;

	public static synchronized WorldManager getInstance() {
		if (mInstance == null) {
			mInstance = new WorldManager();
		}
		return mInstance;
	}

	public boolean isInited() {
		return mInited;
	}

	public void init() {
		mInited = true;
	}
}
