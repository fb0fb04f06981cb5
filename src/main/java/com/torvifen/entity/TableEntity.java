/*
 * Holds one record keyed by FtId, with a title, description, two image references, two day counts,
 * two state flags, a creation time, a follower count and a list of related TopicsEntity. Each
 * field has a getter and setter that pass the value through. The two state flags are primitive
 * booleans, so they read false until set. The day counts stay Strings and must be parsed before
 * any arithmetic.
 */
package com.torvifen.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TableEntity implements Serializable {
    private String FtId;//	圆桌ID	Number
    private String Title;//	圆桌标题	String
    private String Describe;//	圆桌描述	String
    private String Icon;//	圆桌图标	String
    private String Face;//	圆桌封面	String
    /**
     * The day counts are Strings, and no sign or range is checked here. A caller reading them as
     * numbers must parse them and handle null.
     */
    private String Days;//	距离开始天数	Number
    private String CloseDays;//	圆桌闭幕天数	Number
    private boolean IsFixed;//	是否固定	Bool
    private boolean IsClosed;//	是否闭幕	Bool
    private String CreateOn;//	创建时间	Date
    private String FollowCount;//	关注次数	Number
    /**
     * The list starts empty, so a new object returns a non-null list, but the setter can replace
     * it with null. The getter returns this same list, so the caller's edits change the object.
     */
    private ArrayList<TopicsEntity> Topics=new ArrayList<>();//	相关话题	Array

    public String getFtId() {
        return FtId;
    }

    public void setFtId(String ftId) {
        FtId = ftId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }

    public String getCloseDays() {
        return CloseDays;
    }

    public void setCloseDays(String closeDays) {
        CloseDays = closeDays;
    }

    public boolean isFixed() {
        return IsFixed;
    }

    public void setIsFixed(boolean isFixed) {
        IsFixed = isFixed;
    }

    public boolean isClosed() {
        return IsClosed;
    }

    public void setIsClosed(boolean isClosed) {
        IsClosed = isClosed;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String createOn) {
        CreateOn = createOn;
    }

    public String getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(String followCount) {
        FollowCount = followCount;
    }

    public ArrayList<TopicsEntity> getTopics() {
        return Topics;
    }

    public void setTopics(ArrayList<TopicsEntity> topics) {
        Topics = topics;
    }
}
