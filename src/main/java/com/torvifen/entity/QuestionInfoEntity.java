/*
 * Holds the details of one question: its id, text, picture reference, anonymity flag, asker, two
 * timestamps and a set of counters. Each field sits behind a getter and setter that pass the value
 * straight through. Unlike MyQuestionEntity, it has no FtId or Topics and keeps the anonymity flag
 * as a String rather than a boolean. For that reason the two types cannot be copied into each
 * other field by field without converting.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class QuestionInfoEntity implements Serializable {
    private String QutId;//	问题ID	Number
    private String Content;//	问题描述	String
    private String Pictures;//	图片地址	String
    /**
     * This flag is a String, so it is null when unset and any yes/no test has to compare its text.
     */
    private String IsAnonymous;//	是否匿名提问	Bool
    /**
     * Serializing this object also serializes the nested user, so UserInfoEntity must be
     * serializable for that to succeed.
     */
    private UserInfoEntity User;//	提问者	Object
    private String PublishOn;//	提出时间	Date
    private String ModifyOn;//	最后修改时间	Date
    /**
     * The counters are Strings, so sorting them as text puts "9" after "10". Parse them before
     * comparing or adding.
     */
    private String AgreeCount;//	推荐次数	Number
    private String ReplyCount;//	回复次数	Number
    private String CommentCount;//	留言次数	Number
    private String SharedCount;//	分享次数	Number
    private String CollectCount;//	收藏次数	Number
    private String FollowCount;//	关注次数	Number
    private String PepperCount;//	排序号	Number

    public String getQutId() {
        return QutId;
    }

    public void setQutId(String qutId) {
        QutId = qutId;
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

    public UserInfoEntity getUser() {
        return User;
    }

    public void setUser(UserInfoEntity user) {
        User = user;
    }

    public String getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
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

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getSharedCount() {
        return SharedCount;
    }

    public void setSharedCount(String sharedCount) {
        SharedCount = sharedCount;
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

    public String getPepperCount() {
        return PepperCount;
    }

    public void setPepperCount(String pepperCount) {
        PepperCount = pepperCount;
    }
}
