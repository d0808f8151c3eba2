package com.norvalia.youxuan.skin.manager.loader;

import android.content.Context;

/**
 * Description: 皮肤(主题)管理 <br>
 */
public class SkinManager {

    private static final SkinManager instance = new SkinManager();

    private Context context;

    public static SkinManager getInstance() {
        return instance;
    }

    private SkinManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 载入已保存的皮肤 */
    public void load() {
    }
}
