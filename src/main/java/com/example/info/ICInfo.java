/*
 * Read-only holder of a network point's name, address and Position; only getters are exposed.
 */
package com.example.info;

/**
 * 周边IC卡网点。
 */
public class ICInfo {
	private String ICPosName;
	private String Address;
	private Position ICPosition;

	public String getICPosName() {
		return ICPosName;
	}

	public String getAddress() {
		return Address;
	}

	public Position getICPosition() {
		return ICPosition;
	}
}
