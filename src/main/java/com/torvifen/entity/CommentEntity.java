/*
 * Holds one comment record as plain serializable data. Apart from the author object and the
 * anonymity flag, every value, including the like count and the time, is a String, so readers
 * parse numbers and times themselves.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class CommentEntity implements Serializable{

	private String CmtId;
	private String Content;
	private String Target;
	private String AgreeCount;//点赞
	/**
	 * No default object is created, so getUser returns null until setUser is called.
	 */
	private UserInfoEntity User;
	private boolean IsAnonymous;
	private String CommentOn;//评论时间
	private String Type;
	public String getCmtId() {
		return CmtId;
	}
	public void setCmtId(String cmtId) {
		CmtId = cmtId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getTarget() {
		return Target;
	}
	public void setTarget(String target) {
		Target = target;
	}
	public UserInfoEntity getUser() {
		return User;
	}
	public void setUser(UserInfoEntity user) {
		User = user;
	}
	/**
	 * Defaults to false until setIsAnonymous is called.
	 */
	public boolean isAnonymous() {
		return IsAnonymous;
	}
	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}
	public String getCommentOn() {
		return CommentOn;
	}
	public void setCommentOn(String commentOn) {
		CommentOn = commentOn;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getAgreeCount() {
		return AgreeCount;
	}
	public void setAgreeCount(String agreeCount) {
		AgreeCount = agreeCount;
	}
}
