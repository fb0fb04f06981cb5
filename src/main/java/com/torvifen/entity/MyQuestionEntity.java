/*
 * Holds one question record as a mutable, serializable object with no logic of its own. Each
 * private field has a getter and setter that store or return the value unchanged. Ids, timestamps
 * and counters are all Strings, so parsing and checking are left to whoever fills or reads the
 * object. It links to a nested UserInfoEntity and to a list of TopicsEntity. Serializing it also
 * serializes those nested objects, so they must be serializable too.
 */
package com.torvifen.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyQuestionEntity implements Serializable {
    private String QutId;//	问题ID	Number
    private String FtId;//	所属圆桌ID	Number
    private String Content;//	问题描述	String
    private String Pictures;//	图片地址	String
    /**
     * This is a primitive boolean, so it reads false until set and cannot hold an absent value,
     * unlike the String anonymity flags in the other question entities.
     */
    private boolean IsAnonymous;//	是否匿名提问	Bool
    private String PublishOn;//	提出时间	Date
    private String ModifyOn;//	最后修改时间	Date
    /**
     * The counters are Strings. Code that adds or compares them must parse them first, and a null
     * or non-numeric value fails at that point, not when it is set.
     */
    private String AgreeCount;//	推荐次数	Number
    private String ReplyCount;//	回复次数	Number
    private String SharedCount;//	分享次数	Number
    private String CommentCount;//	留言次数	Number
    private String CollectCount;//	收藏次数	Number
    private String FollowCount;//	关注次数	Number
    private UserInfoEntity User;//	提问人信息	Object
    /**
     * The list starts empty, so a new object never returns null here, but setTopics can still
     * store null.
     */
    private ArrayList<TopicsEntity>Topics=new ArrayList<>();//	所属话题	Array

    public String getQutId() {
        return QutId;
    }

    public void setQutId(String qutId) {
        QutId = qutId;
    }

    public String getFtId() {
        return FtId;
    }

    public void setFtId(String ftId) {
        FtId = ftId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public boolean isAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(boolean isAnonymous) {
        IsAnonymous = isAnonymous;
    }

    public String getPublishOn() {
        return PublishOn;
    }

    public void setPublishOn(String publishOn) {
        PublishOn = publishOn;
    }

    public String getModifyOn() {
        return ModifyOn;
    }

    public void setModifyOn(String modifyOn) {
        ModifyOn = modifyOn;
    }

    public String getAgreeCount() {
        return AgreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        AgreeCount = agreeCount;
    }

    public String getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(String replyCount) {
        ReplyCount = replyCount;
    }

    public String getSharedCount() {
        return SharedCount;
    }

    public void setSharedCount(String sharedCount) {
        SharedCount = sharedCount;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(String collectCount) {
        CollectCount = collectCount;
    }

    public String getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(String followCount) {
        FollowCount = followCount;
    }

    public UserInfoEntity getUser() {
        return User;
    }

    public void setUser(UserInfoEntity user) {
        User = user;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes alter this object's
     * topics.
     */
    public ArrayList<TopicsEntity> getTopics() {
        return Topics;
    }

    public void setTopics(ArrayList<TopicsEntity> topics) {
        Topics = topics;
    }
}
