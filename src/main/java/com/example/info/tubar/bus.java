/*
 * Gathers every transfer plan of one query as a list of item objects, with count and time kept as
 * strings; only the list can be read back.
 */
package com.example.info.tubar;

import java.util.ArrayList;

/**
 * 全部换乘方案。
 */
public class bus {
	private String count;
	private String time;
	private ArrayList<item> items;

	public void setCount(String count) {
		this.count = count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<item> getItems() {
		return items;
	}

	public void setItems(ArrayList<item> items) {
		this.items = items;
	}
}
