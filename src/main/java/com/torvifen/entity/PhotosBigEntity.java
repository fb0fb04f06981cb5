/*
 * Mutable name and url pair, set through setters and Serializable like the other entities, so the
 * viewer gets both values from one object.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * A photo for the full-screen viewer: url is a local path or an http address.
 */
public class PhotosBigEntity implements Serializable {

	private String name;//名称
	private String url;//地址
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
