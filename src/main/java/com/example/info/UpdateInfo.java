/*
 * Holds the newest version's number, notes and URL as strings, read through getters only; nothing
 * in the class assigns them.
 */
package com.example.info;

/**
 * 最新版本信息(UpdateAndroid)；EditionExp为null表示已是最新版本。
 */
public class UpdateInfo {
	private String EditionNum;
	private String EditionExp;
	private String UrlStr;

	public String getEditionNum() {
		return EditionNum;
	}

	public String getEditionExp() {
		return EditionExp;
	}

	public String getUrlStr() {
		return UrlStr;
	}
}
