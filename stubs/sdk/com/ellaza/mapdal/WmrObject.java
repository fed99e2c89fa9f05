/* Stands in for the map engine's WmrObject (native admin-area tree in the vendor SDK, not available here). */
package com.ellaza.mapdal;

/**
 * A node of the admin-area tree; this stand-in knows only root 0 -> 山东省 (1) -> 聊城市 (2).
 */
public class WmrObject {
	private static final int[] PARENT = { -1, 0, 1 };
	private static final String[] NAME = { "", "山东省", "聊城市" };

	private int mId;

	public WmrObject(int id) {
		mId = id;
	}

	/** The id of the child with this name, or -1. */
	public int getChildIdByName(String name) {
		for (int i = 1; i < NAME.length; i++) {
			if (PARENT[i] == mId && NAME[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
