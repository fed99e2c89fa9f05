/*
 * Holds one news item; only Read has a setter, so this class cannot change the ID, title, content
 * or time, while the read flag starts false and can be toggled.
 */
package com.example.info;

/**
 * 推送新闻中的一条；Read为本地的已读标记。
 */
public class NewsInfo {
	private String ID;
	private String Title;
	private String Content;
	private String RealeaseTime;
	private boolean Read;

	public String getID() {
		return ID;
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getRealeaseTime() {
		return RealeaseTime;
	}

	public boolean isRead() {
		return Read;
	}

	public void setRead(boolean Read) {
		this.Read = Read;
	}
}
