/*
 * Holds one item tied to a record by FtId and identified by PntId, with its text, author data, two
 * timestamps and counters, all exposed through pass-through getters and setters. The author's
 * identity is spread over UserId, UserName, Author, DisplayName and a nested UserInfoEntity. Each
 * is set on its own and none is filled from another. Code that shows or compares authors must pick
 * one of them and cope with the others being null.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class TablePointEntity implements Serializable {
    private String PntId;//	观点ID	Number
    private String FtId;//	圆桌ID	Number
    private String Content;//	内容	String
    private String UserId;//	作者ID	Number
    private String UserName;//	作者名	String
    private String Author;//	作者名	String
    private String DisplayName;//	作者别名	String
    /**
     * Serializing this object also serializes the nested user, which must therefore be
     * serializable.
     */
    private UserInfoEntity User;//	作者信息	Object
    /**
     * The dates are raw text with no format checked, so sorting by time depends on the format the
     * caller supplies.
     */
    private String PointOn;//	发表时间	Date
    private String ModifyOn;//	最后修改时间	Date
    /**
     * Every counter is a String, so sums or numeric ordering need parsing. As text, "9" sorts
     * after "10".
     */
    private String AgreeCount;//	推荐次数	Number
    private String ThanksCount;//	感谢次数	Number
    private String CommentCount;//	留言次数	Number
    private String SharedCount;//	分享次数	Number
    private String PepperCount;//	排序号	Number

    public String getFtId() {
        return FtId;
    }

    public void setFtId(String ftId) {
        FtId = ftId;
    }

    public String getPntId() {
        return PntId;
    }

    public void setPntId(String pntId) {
        PntId = pntId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getPointOn() {
        return PointOn;
    }

    public void setPointOn(String pointOn) {
        PointOn = pointOn;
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

    public String getThanksCount() {
        return ThanksCount;
    }

    public void setThanksCount(String thanksCount) {
        ThanksCount = thanksCount;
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

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public UserInfoEntity getUser() {
        return User;
    }

    public void setUser(UserInfoEntity user) {
        User = user;
    }
}
