/*
 * Fixed directories for the chat module under external storage, created when the class first
 * loads.
 */
package com.zaldarix.model;

import android.os.Environment;

import java.io.File;

/**
 * 客服模块的文件目录(以/结尾)
 */
public class FilePath {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kf5/";
    /** 下载的附件 */
    public static final String FILE_DIR = ROOT + "file/";
    /** 图片及保存的文件 */
    public static final String SAVE_DIR = ROOT + "save/";
    /** 录音 */
    public static final String VOICE_DIR = ROOT + "voice/";

    static {
        // mkdirs also creates the root, and its result is ignored whether the folder fails or
        // already exists.
        new File(FILE_DIR).mkdirs();
        new File(SAVE_DIR).mkdirs();
        new File(VOICE_DIR).mkdirs();
    }
}
