/*
 * Holds a user's profile and exposes it through getters only. Every field is a String, including
 * the coded ones.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * User profile as the server sends it, filled by Gson. Sex is "0" unknown, "1" male, "2" female;
 * Levels "0".."3"; UserType "0" member, "1" expert; Friendly "0".."5" stars.
 */
public class UserInfoEntity implements Serializable {

	/**
	 * Coded fields such as Sex or UserType hold strings, so compare them with equals, for example
	 * "1".equals(getSex()), not with ==.
	 */
	private String UserId;//用户ID
	private String UserName;//用户名
	private String DisplayName;//显示名
	private String NickName;//昵称
	private String TrueName;//真实姓名
	private String Photo;//头像
	private String Phone;//手机号
	private String Sex;//性别
	private String Describe;//描述
	private String Area;//地区
	private String Intro;//简介
	private String Industry;//行业
	private String Company;//公司
	private String Levels;//等级
	private String UserType;//用户类型
	private String Friendly;//友好度
	public String getUserId() {
		return UserId;
	}
	public String getUserName() {
		return UserName;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public String getNickName() {
		return NickName;
	}
	public String getTrueName() {
		return TrueName;
	}
	public String getPhoto() {
		return Photo;
	}
	public String getPhone() {
		return Phone;
	}
	public String getSex() {
		return Sex;
	}
	public String getDescribe() {
		return Describe;
	}
	public String getArea() {
		return Area;
	}
	public String getIntro() {
		return Intro;
	}
	public String getIndustry() {
		return Industry;
	}
	public String getCompany() {
		return Company;
	}
	public String getLevels() {
		return Levels;
	}
	public String getUserType() {
		return UserType;
	}
	public String getFriendly() {
		return Friendly;
	}
}
