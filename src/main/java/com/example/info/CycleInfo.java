/*
 * Read-only holder of a rental point's name, address and Position, all null on a new instance.
 */
package com.example.info;

/**
 * 周边自行车租赁点。
 */
public class CycleInfo {
	private String HireCycleName;
	private String Address;
	private Position HireCyclePosition;

	public String getHireCycleName() {
		return HireCycleName;
	}

	public String getAddress() {
		return Address;
	}

	public Position getHireCyclePosition() {
		return HireCyclePosition;
	}
}
