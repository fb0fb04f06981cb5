/*
 * Holds one message as a serializable record. Its data fields sit beside two lowercase booleans,
 * isCheck and visiable, which both start false.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {

	private String MsgId;//消息ID
	private String Subject;//主题
	private String Content;//内容
	private String IsDelete;//是否已删除
	private boolean isCheck;//是否已读
	private String SendOn;//发送时间
	private boolean visiable;//编辑是否显示
	private UserInfoEntity User;//发送人信息
	public String getMsgId() {
		return MsgId;
	}
	public void setMsgId(String msgId) {
		MsgId = msgId;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * IsDelete is a String rather than a boolean, so callers test its text.
	 */
	public String getIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}
	public String getSendOn() {
		return SendOn;
	}
	public void setSendOn(String sendOn) {
		SendOn = sendOn;
	}
	public UserInfoEntity getUser() {
		return User;
	}
	public void setUser(UserInfoEntity user) {
		User = user;
	}
	/**
	 * Both flags start false and change only through their setters.
	 */
	public boolean isVisiable() {
		return visiable;
	}
	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}
	public boolean isCheck() {
		return isCheck;
	}
	/**
	 * The getter shares the field's name, isCheck, while the setter adds Is; both touch the same
	 * field.
	 */
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
