/*
 * An album folder with its name, path, cover image and images.
 */
package com.cyvelix.image.bean;

import java.util.List;

/**
 * 相册文件夹
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    /**
     * 一张图片
     */
    public static class Image {
        public String path;
    }
}
