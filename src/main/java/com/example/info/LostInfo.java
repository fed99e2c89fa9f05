/*
 * Read-only holder of seven String fields that describe one lost-item record. The time is also
 * kept as a String, and every field is null on a new instance.
 */
package com.example.info;

/**
 * 失物招领中的一条。
 */
public class LostInfo {
	private String RouteName;
	private String LostTime;
	private String GoodsName;
	private String GoodsDescribe;
	private String ContactPerson;
	private String Telephone;
	private String AddressInfo;

	public String getRouteName() {
		return RouteName;
	}

	public String getLostTime() {
		return LostTime;
	}

	public String getGoodsName() {
		return GoodsName;
	}

	public String getGoodsDescribe() {
		return GoodsDescribe;
	}

	public String getContactPerson() {
		return ContactPerson;
	}

	public String getTelephone() {
		return Telephone;
	}

	public String getAddressInfo() {
		return AddressInfo;
	}
}
