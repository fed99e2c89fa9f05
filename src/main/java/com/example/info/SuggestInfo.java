/*
 * Holds one question's text and date and its answer's text and date as strings, with getters only
 * and nothing in the class that assigns them.
 */
package com.example.info;

/**
 * 留言及回复中的一条。
 */
public class SuggestInfo {
	private String Quescontent;
	private String QuesDate;
	private String Answcontent;
	private String AnswDate;

	public String getQuescontent() {
		return Quescontent;
	}

	public String getQuesDate() {
		return QuesDate;
	}

	public String getAnswcontent() {
		return Answcontent;
	}

	public String getAnswDate() {
		return AnswDate;
	}
}
