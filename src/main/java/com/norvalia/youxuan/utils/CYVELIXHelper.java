package com.norvalia.youxuan.utils;

import android.content.Context;

/**
 * Description: 客服模块的入口 <br>
 */
public class CYVELIXHelper {

    private static final CYVELIXHelper instance = new CYVELIXHelper();

    private Context context;

    public static CYVELIXHelper getInstance() {
        return instance;
    }

    private CYVELIXHelper() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
