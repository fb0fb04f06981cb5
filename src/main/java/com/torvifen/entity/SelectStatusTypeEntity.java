/*
 * Mutable name and type pair for local pick lists; the screen shows name while type is the value
 * to send.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * A row of a local pick list: name is shown, type is the code sent to the server.
 */
public class SelectStatusTypeEntity implements Serializable {

	private String name;//名称
	private String type;//类型
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
