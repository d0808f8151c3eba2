/*
 * Loads a downloaded skin zip into memory as PNG bitmaps, keyed by file name without the .png
 * suffix, and hands them out as drawables. Call order matters: init must run first because
 * getDrawable builds drawables with the stored context, and then load or enableTheme fills the
 * image map. load enables the skin only when the saved theme status is above zero. disableTheme
 * clears the map, after which getDrawable returns null so callers keep their default images.
 */
package com.norvalia.youxuan.skin.manager.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Description: 皮肤(主题)管理 <br>
 * 皮肤文件由 LoadAdvertResTask 下载到 /sampleshop/skins/，文件名记在 main_tab_theme_filename。
 * 皮肤文件是zip，内含以图片名命名的png（如 main_tab_home_normal.png、main_tab_home_checked.png）。
 */
public class SkinManager {

    private static final String TAG = SkinManager.class.getSimpleName();

    /** 皮肤文件目录，与 LoadAdvertResTask 下载的目录一致 */
    private static final String SKIN_DIR = "/sampleshop/skins/";

    private static final SkinManager instance = new SkinManager();

    /**
     * Application context saved by init; getDrawable needs it to create drawables.
     */
    private Context context;

    /** 已载入的皮肤图片（图片名 -> 图片），null表示使用默认主题 */
    private Map<String, Bitmap> skinImages;

    public static SkinManager getInstance() {
        return instance;
    }

    private SkinManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 载入已保存的皮肤：主题开启时载入已下载的皮肤文件 */
    public void load() {
        // A missing status reads as 0, so the skin stays off until a status of 1 has been saved.
        if (DefaultShared.getInt("main_tab_theme_status", 0) > 0) {
            enableTheme();
        }
    }

    /**
     * 开启主题：载入已下载的皮肤文件
     *
     * @return 皮肤文件不存在或无法读取时返回false，主题保持不变
     */
    public boolean enableTheme() {
        String fileName = DefaultShared.getString("main_tab_theme_filename", null);
        if (TextUtils.isEmpty(fileName)) {
            LogUtils.debug(TAG, "没有皮肤文件名");
            return false;
        }
        File dir = FileUtils.getSdCardDir(SKIN_DIR);
        // When getSdCardDir returns null, the path falls back to SKIN_DIR, read as a path from the
        // file system root.
        File skinFile = new File(dir != null ? dir.getAbsolutePath() : SKIN_DIR, fileName);
        if (!skinFile.exists()) {
            LogUtils.debug(TAG, "皮肤文件尚未下载：" + skinFile.getAbsolutePath());
            return false;
        }
        // Images collect in a local map that replaces skinImages in one assignment after the whole
        // zip is read; this is what keeps the current skin when reading fails.
        Map<String, Bitmap> images = new HashMap<String, Bitmap>();
        try {
            ZipFile zip = new ZipFile(skinFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Folder parts of the entry name are dropped, so a.png in two different folders
                // ends up under one key and the later entry wins.
                String name = new File(entry.getName()).getName();
                // The suffix check is case-sensitive, so .PNG entries are skipped; entries
                // BitmapFactory cannot decode come back null and are skipped as well.
                if (name.endsWith(".png")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(zip.getInputStream(entry));
                    if (bitmap != null) {
                        // Drops the four characters of .png, so main_tab_home_normal.png becomes
                        // the key main_tab_home_normal.
                        images.put(name.substring(0, name.length() - 4), bitmap);
                    }
                }
            }
            zip.close();
        } catch (IOException e) {
            LogUtils.error(TAG, "皮肤文件读取失败");
            e.printStackTrace();
            return false;
        }
        skinImages = images;
        LogUtils.debug(TAG, "已载入皮肤：" + skinFile.getName() + "，图片" + images.size() + "张");
        return true;
    }

    /** 关闭主题：恢复默认 */
    public void disableTheme() {
        // Only clears the images; the saved theme status is left unchanged, so load would enable
        // the skin again unless the caller also resets the status.
        skinImages = null;
    }

    /** 是否正在使用下载的皮肤 */
    public boolean isExternalSkin() {
        return skinImages != null;
    }

    /** 皮肤中名为name的图片；未开启主题或皮肤中没有该图片时返回null */
    public Drawable getDrawable(String name) {
        if (skinImages == null || !skinImages.containsKey(name)) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), skinImages.get(name));
    }
}
