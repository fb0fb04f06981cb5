/*
 * Holds one product record as a serializable set of Strings: ids, names, image references, text,
 * price, yes/no flags, a sale date and counters. Each field has a getter and setter that pass the
 * value straight through. No field is checked, converted or derived from another, so the object
 * returns exactly what was put in, including null. It has no nested objects or collections, so
 * serializing it writes only these String fields.
 */
package com.torvifen.entity;

import java.io.Serializable;

public class ProductListEntity implements Serializable {
    private String PdtId;//	产品ID	Number
    private String PdtName;//	产品标题	String
    private String PdtTitle;//	产品副标题	String
    /**
     * Face, Thumb and Pictures are three separate strings. Nothing here ties one to another or
     * checks their form.
     */
    private String Face;//	产品封面	String
    private String Thumb;//	产品缩略图	String
    private String Pictures;//	产品图片	String
    private String Describe;//	产品描述	String
    private String BrandName;//	品牌名称	String
    private String BrandImage;//	品牌头像	String
    private String Suppliers;//	供应商	String
    private String Source;//	信息来源	String
    private String SourceLink;//	来源链接	String
    /**
     * The price is text, not a number, so any sum, comparison or rounding needs the caller to
     * parse it. A value such as "12.50" is kept exactly as given.
     */
    private String UnitPrice;//	价格	String
    private String Cat;//	适用人群	String
    private String Tags;//	关键词	String
    /**
     * These four flags are Strings, not booleans. A test must compare their text, and it must
     * treat null, which an unset flag holds, as its own case.
     */
    private String IsNew;//	是否新品	Bool
    private String IsHot;//	是否热品	Bool
    private String IsCheap;//	是否特惠	Bool
    private String IsSale;//	是否有售	Bool
    /**
     * Kept as raw text; no date format is parsed or enforced here.
     */
    private String SaleOn;//	发售时间	Date
    /**
     * All the counters below are Strings, so ranking or incrementing them requires parsing first.
     * Compared as text, "9" sorts after "10" because '9' is greater than '1'.
     */
    private String AgreeCount;//	安利数	Number
    private String CollectCount;//	收藏次数	Number
    private String CommentCount;//	留言次数	Number
    private String SharedCount;//	分享次数	Number
    private String FollowCount;//	关注次数	Number
    private String PepperCount;//	排序号	Number
    private String Activity;//	相关活动	String
    private String SaleCount;//	销售数量	String

    public String getPdtId() {
        return PdtId;
    }

    public void setPdtId(String pdtId) {
        PdtId = pdtId;
    }

    public String getPdtName() {
        return PdtName;
    }

    public void setPdtName(String pdtName) {
        PdtName = pdtName;
    }

    public String getPdtTitle() {
        return PdtTitle;
    }

    public void setPdtTitle(String pdtTitle) {
        PdtTitle = pdtTitle;
    }

    public String getFace() {
        return Face;
    }

    public void setFace(String face) {
        Face = face;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getBrandImage() {
        return BrandImage;
    }

    public void setBrandImage(String brandImage) {
        BrandImage = brandImage;
    }

    public String getSuppliers() {
        return Suppliers;
    }

    public void setSuppliers(String suppliers) {
        Suppliers = suppliers;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getSourceLink() {
        return SourceLink;
    }

    public void setSourceLink(String sourceLink) {
        SourceLink = sourceLink;
    }

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getCat() {
        return Cat;
    }

    public void setCat(String cat) {
        Cat = cat;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getIsNew() {
        return IsNew;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
    }

    public String getIsHot() {
        return IsHot;
    }

    public void setIsHot(String isHot) {
        IsHot = isHot;
    }

    public String getIsCheap() {
        return IsCheap;
    }

    public void setIsCheap(String isCheap) {
        IsCheap = isCheap;
    }

    public String getIsSale() {
        return IsSale;
    }

    public void setIsSale(String isSale) {
        IsSale = isSale;
    }

    public String getSaleOn() {
        return SaleOn;
    }

    public void setSaleOn(String saleOn) {
        SaleOn = saleOn;
    }

    public String getAgreeCount() {
        return AgreeCount;
    }

    public void setAgreeCount(String agreeCount) {
        AgreeCount = agreeCount;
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

    public String getActivity() {
        return Activity;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public String getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(String saleCount) {
        SaleCount = saleCount;
    }
}
