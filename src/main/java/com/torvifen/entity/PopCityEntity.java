/*
 * Holds one area row; ParentCode holds the Code of the area above it, which is how the rows nest.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * Area row from area.db.
 */
public class PopCityEntity implements Serializable {

	private String Code;//编码
	private String Name;//名称
	private String ParentCode;//上级编码
	public void setCode(String code) {
		Code = code;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setParentCode(String parentCode) {
		ParentCode = parentCode;
	}
}
