/*
 * Holds one topic record with a parent id and a follower count, plus an isCheck flag that starts
 * as true. All accessors store or return values unchanged.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class TopicsEntity implements Serializable {
    private String TopId;//	话题ID	Number
    private String Name;//	话题名称	String
    private String Describe;//	话题描述	String
    private String Face;//	话题封面	String
    /**
     * Only the parent's id is stored, not the parent object. Walking up a hierarchy therefore
     * means looking up each id elsewhere.
     */
    private String ParentId;//	父话题ID	Number
    private String FollowCount;//	关注次数	Number

    /**
     * Set to true for every new instance. Because it is not transient, serialization saves and
     * restores it with the object, and only setIsCheck changes it.
     */
    private boolean isCheck=true;

    public String getTopId() {
        return TopId;
    }

    public void setTopId(String topId) {
        TopId = topId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(String followCount) {
        FollowCount = followCount;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
