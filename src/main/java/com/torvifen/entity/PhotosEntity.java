/*
 * Holds one tile of the photo grid and is built locally through setters. imgurl decides what the
 * tile shows and also marks the add tile, so code that looks for that tile must compare against
 * the exact string.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * A photo in the question photo grid, built locally. imgurl is a local path, a server path, or
 * "tzs_paizhao" for the add tile.
 */
public class PhotosEntity implements Serializable {

	private String appid;
	private String appname;
	private String imgurl;//图片地址
	private String imgurlNet;//网络地址
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setImgurlNet(String imgurlNet) {
		this.imgurlNet = imgurlNet;
	}
}
