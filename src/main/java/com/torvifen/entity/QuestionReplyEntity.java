/*
 * Holds one reply, keyed by a reply id and by the question id it belongs to, along with its text,
 * author data, timestamps and counters, all behind pass-through accessors. The author appears
 * twice, as a UserName string and as a nested UserInfoEntity. The two are set separately and
 * nothing keeps them in step. All ids, dates, counts and the anonymity flag are Strings that
 * callers must parse.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class QuestionReplyEntity implements Serializable {
    /**
     * The reply is linked to its question only by this id value. No question object is held, so
     * the link is only as good as the id the caller sets.
     */
    private String QutId;//	问题ID	Number
    private String AswId;//	回复ID	Number
    private String Content;//	回复内容	String
    private String UserName;//	用户昵称	String
    /**
     * Serializing a reply also serializes this nested object, which therefore has to be
     * serializable.
     */
    private UserInfoEntity User;//	回复人信息	Object
    private String IsAnonymous;//	是否匿名	Bool
    private String AnswerOn;//	回复时间	Date
    private String ModifyOn;//	最后修改时间	Date
    /**
     * The counters are text, so "9" compares after "10" unless they are parsed first.
     */
    private String AgreeCount;//	推荐次数	Number
    private String ThanksCount;//	感谢次数	Number
    private String CollectCount;//	收藏次数	Number
    private String CommentCount;//	留言次数	Number
    private String SharedCount;//	分享次数	Number
    private String PepperCount;//	排序号	Number

    public String getQutId() {
        return QutId;
    }

    public void setQutId(String qutId) {
        QutId = qutId;
    }

    public String getAswId() {
        return AswId;
    }

    public void setAswId(String aswId) {
        AswId = aswId;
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

    public String getIsAnonymous() {
        return IsAnonymous;
    }

    public void setIsAnonymous(String isAnonymous) {
        IsAnonymous = isAnonymous;
    }

    public String getAnswerOn() {
        return AnswerOn;
    }

    public void setAnswerOn(String answerOn) {
        AnswerOn = answerOn;
    }

    public String getModifyOn() {
        return ModifyOn;
    }

    public void setModifyOn(String modifyOn) {
        ModifyOn = modifyOn;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAgreeCount() {
        return AgreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        AgreeCount = agreeCount;
    }

    public String getThanksCount() {
        return ThanksCount;
    }

    public void setThanksCount(String thanksCount) {
        ThanksCount = thanksCount;
    }

    public String getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(String collectCount) {
        CollectCount = collectCount;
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

    public String getPepperCount() {
        return PepperCount;
    }

    public void setPepperCount(String pepperCount) {
        PepperCount = pepperCount;
    }
}
