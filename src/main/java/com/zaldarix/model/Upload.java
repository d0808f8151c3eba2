/*
 * Describes a file attached to a message: its id, name, type string, URL, size and a numeric type.
 * The fields are mutable with plain accessors, and the class is Serializable so it can travel
 * inside an IMMessage.
 */
package com.zaldarix.model;

import java.io.Serializable;

public class Upload implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String fileName;

    private String fileType;

    private String url;

    /**
     * As an int, size cannot hold values above Integer.MAX_VALUE, 2147483647.
     */
    private int size;

    /**
     * type is an int while fileType is a String; this class does not relate the two.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
