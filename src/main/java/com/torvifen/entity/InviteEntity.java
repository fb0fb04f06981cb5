/*
 * Holds one user row's id, display name, avatar and intro. It has only getters, so the values come
 * in through deserialisation and the field names must stay as spelled.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * A user row in user search, follow lists and invite candidates.
 */
public class InviteEntity implements Serializable {

	private String UserId;//用户ID
	private String DisplayName;//显示名
	private String Photo;//头像
	private String Intro;//简介
	public String getUserId() {
		return UserId;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public String getPhoto() {
		return Photo;
	}
	public String getIntro() {
		return Intro;
	}
}
