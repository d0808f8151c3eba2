/*
 * Chat user record parsed from the im_user response and saved through SDKPreference.
 * SerializedName annotations map server keys such as appid, company_id, display_name, kchatid and
 * kf5_user_id to camel-case fields; the other fields bind by their own names. Every field has a
 * plain getter and setter.
 */
package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 聊天用户
 */
public class IMUser {

    /**
     * Numeric id, unlike the string ids below, so when read through Gson a JSON id must convert to
     * an int.
     */
    private int id;
    @SerializedName("appid")
    private String appId;
    @SerializedName("company_id")
    private String companyId;
    private long created;
    @SerializedName("display_name")
    private String displayName;
    private String email;
    private String from;
    /**
     * kchatid and kf5_user_id are used as they stand; only the case of the Java field names
     * differs from the keys.
     */
    @SerializedName("kchatid")
    private String kchatId;
    @SerializedName("kf5_user_id")
    private String kf5UserId;
    /**
     * metadata is kept as a raw string and nothing in this class parses it.
     */
    private String metadata;
    private String notes;
    private String phone;
    private String vid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getKchatId() {
        return kchatId;
    }

    public void setKchatId(String kchatId) {
        this.kchatId = kchatId;
    }

    public String getKf5UserId() {
        return kf5UserId;
    }

    public void setKf5UserId(String kf5UserId) {
        this.kf5UserId = kf5UserId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
