/*
 * Holds one banner's picture and tap target; it has only getters, so its values come in through
 * deserialisation.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * Banner ad: Image is the picture, Link where a tap leads.
 */
public class HomeAdEntity implements Serializable {

	private String Image;//图片地址
	private String Link;//链接
	public String getImage() {
		return Image;
	}
	public String getLink() {
		return Link;
	}
}
