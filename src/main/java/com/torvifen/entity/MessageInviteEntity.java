/*
 * Holds one invitation as a serializable record: its sender, its text, whether and when it was
 * answered and accepted, and two local flags for edit visibility and read state. Times are
 * Strings, and every boolean starts false.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class MessageInviteEntity implements Serializable {

	private String InvId;
	private String Content;
	private UserInfoEntity User;
	private boolean IsRespond;
	private boolean IsAccept;
	private String InviteOn;
	private String RespondOn;
	
	private boolean visiable;//编辑是否显示
	private boolean isCheck;//是否已读
	
	public String getInvId() {
		return InvId;
	}
	public void setInvId(String invId) {
		InvId = invId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public UserInfoEntity getUser() {
		return User;
	}
	public void setUser(UserInfoEntity user) {
		User = user;
	}
	/**
	 * IsRespond and IsAccept are separate fields. A false IsAccept alone does not tell a declined
	 * invite from an unanswered one, so check isRespond first.
	 */
	public boolean isRespond() {
		return IsRespond;
	}
	public void setIsRespond(boolean isRespond) {
		IsRespond = isRespond;
	}
	public boolean isAccept() {
		return IsAccept;
	}
	public void setIsAccept(boolean isAccept) {
		IsAccept = isAccept;
	}
	public String getInviteOn() {
		return InviteOn;
	}
	public void setInviteOn(String inviteOn) {
		InviteOn = inviteOn;
	}
	public String getRespondOn() {
		return RespondOn;
	}
	public void setRespondOn(String respondOn) {
		RespondOn = respondOn;
	}
	public boolean isVisiable() {
		return visiable;
	}
	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}
