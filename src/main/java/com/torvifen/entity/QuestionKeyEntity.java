/*
 * Holds a flat question record that names its author by id and name strings, not by a nested user
 * object. Each field has a getter and setter that pass the value through. It is the only one of
 * these entities that does not implement Serializable, so Java serialization cannot write it and
 * it cannot go where a Serializable value is required.
 */
package com.torvifen.entity;

public class QuestionKeyEntity {
    private String QutId;//	问题ID	Number
    private String Content;//	问题描述	String
    private String Pictures;//	图片地址	String
    private String UserId;//	作者ID	Number
    private String Author;//	作者名	String
    /**
     * The anonymity flag is plain text. Setting it does not clear or hide UserId or Author.
     */
    private String IsAnonymous;//	是否匿名提问	Bool
    private String PublishOn;//	提出时间	Date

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
}
