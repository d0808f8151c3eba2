/*
 * Holds one file attached to a ticket reply. Gson annotations map the JSON keys content_url and
 * name onto the fields; token binds by its own name.
 */
package com.cyvelix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 附件(工单回复中的文件)
 */
public class Attachment {

    @SerializedName("content_url")
    private String contentUrl;
    private String token;
    /**
     * After an upload, the name from the server is replaced with the local file's name, so the two
     * files can be matched.
     */
    @SerializedName("name")
    private String fileName;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
