/*
 * Holds one news item as plain serializable data: an id, its text and a publish time, each kept as
 * a String with no parsing or defaults.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class HomeNewsEntity implements Serializable{

	private String NewsId;
	private String Content;
	private String PublishOn;
	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getPublishOn() {
		return PublishOn;
	}
	public void setPublishOn(String publishOn) {
		PublishOn = publishOn;
	}
}
