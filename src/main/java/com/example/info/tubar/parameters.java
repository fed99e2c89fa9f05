/*
 * Records the parameters of a transfer query, every value a string. All seven fields have setters,
 * but only orig and dest have getters, so the two endpoints are the only values that can be read
 * back.
 */
package com.example.info.tubar;

/**
 * 查询参数；orig、dest为"经度,纬度"。
 */
public class parameters {
	private String city;
	private String orig;
	private String dest;
	private String all;
	private String customer;
	private String encode;
	private String sort;

	public void setCity(String city) {
		this.city = city;
	}

	public String getOrig() {
		return orig;
	}

	public void setOrig(String orig) {
		this.orig = orig;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
