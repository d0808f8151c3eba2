/*
 * Holds shared string constants: message type tags, image and GIF file extensions, and map keys
 * for paths, indexes and URLs. The class has no behavior; callers compare against or look up these
 * values.
 */
package com.zaldarix.model;

public class CharItem {
    public static final String TYPE_TEXT = "TEXT";  //文本
    public static final String TYPE_IMAGE = "IMAGE"; //图片
    public static final String TYPE_MAP = "MAP"; //地图
    public static final String TYPE_VOICE = "VOICE"; //语音
    public static final String TYPE_FILE = "FILE"; //文件
    public static final String TYPE_GIF = "GIF"; //动态表情

    /**
     * Upper-case and lower-case extensions are separate constants, so a case-sensitive extension
     * check must test both.
     */
    public static final String EXT_JPG_UPPER = "JPG";  //文件后缀名
    public static final String EXT_JPEG_UPPER = "JPEG";  //文件后缀名
    public static final String EXT_JPG = "jpg";  //文件后缀名
    public static final String EXT_JPEG = "jpeg";  //文件后缀名
    public static final String EXT_PNG= "png";  //文件后缀名
    public static final String EXT_PNG_UPPER = "PNG";  //文件后缀名
    public static final String EXT_GIF_LOWER = "gif";  //文件后缀名

    public static final String KEY_PATH = "path";
    public static final String KEY_INDEX = "index";
    public static final String KEY_URLS = "urls";
    public static final String KEY_URL = "url";
}
