/*
 * Adds a display name, path text and picture count to the base bean; text and count can be set but
 * not read back through this class.
 */
package com.norvalia.youxuan.models.choosepic;

/**
 * 图片目录，imgPath 为目录中最新的一张图片
 */
public class PhotoDir extends PhotoBaseBean {

    private String name;
    /**目录路径*/
    private String text;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
