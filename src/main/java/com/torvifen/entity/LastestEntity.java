/*
 * Holds one feed item and exposes it through getters only. The acting user is nested as a full
 * UserInfoEntity, so one item carries both the event and the profile of the user who acted.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * An item of a user's latest-activity feed. Type says what Target is ("Answer", "Point",
 * "User"...).
 */
public class LastestEntity implements Serializable {

	private String Type;//类型
	private String Target;//目标ID
	private String Content;//内容
	private String Describe;//描述
	private String HappenOn;//发生时间
	/**
	 * Nested profile; UserInfoEntity is Serializable too, so the whole item can be serialised.
	 */
	private UserInfoEntity User;//用户
	public String getType() {
		return Type;
	}
	public String getTarget() {
		return Target;
	}
	public String getContent() {
		return Content;
	}
	public String getDescribe() {
		return Describe;
	}
	public String getHappenOn() {
		return HappenOn;
	}
	public UserInfoEntity getUser() {
		return User;
	}
}
