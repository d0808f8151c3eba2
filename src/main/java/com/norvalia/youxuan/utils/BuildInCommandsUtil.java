/*
 * Recognises two exact command strings that switch the downloaded skin on or off. Enabling
 * prepares SkinManager with the kept context, loads the skin and saves status 1. Disabling clears
 * the images and saves status 0, which SkinManager.load reads on a later start.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;

import com.norvalia.youxuan.skin.manager.loader.SkinManager;

/**
 * Description: 内置命令工具 <br>
 * 处理以 //yx: 开头的内置命令，返回true表示命令已被处理。
 */
public class BuildInCommandsUtil {

    private static final String TAG = BuildInCommandsUtil.class.getSimpleName();

    /** 开启主页底部主题 */
    private static final String CMD_ENABLE_THEME = "//yx:enable-theme";
    /** 关闭主页底部主题 */
    private static final String CMD_DISABLE_THEME = "//yx:disable-theme";

    private static BuildInCommandsUtil instance;

    private Context context;

    private BuildInCommandsUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Created once under the class lock; the context of the first caller is kept and any later
     * contexts are ignored.
     */
    public static synchronized BuildInCommandsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BuildInCommandsUtil(context);
        }
        return instance;
    }

    /**
     * 处理内置命令
     *
     * @return 文本是内置命令并已处理时返回true，否则返回false
     */
    public boolean handleCommand(String text) {
        // Calling equals on the constant means a null text simply returns false.
        if (CMD_ENABLE_THEME.equals(text)) {
            SkinManager.getInstance().init(context);
            SkinManager.getInstance().enableTheme();
            // Saved as 1 even when enableTheme returned false, so load tries the skin again on a
            // later start.
            DefaultShared.commitInt("main_tab_theme_status", 1);
            LogUtils.debug(TAG, "主题已开启");
            return true;
        }
        if (CMD_DISABLE_THEME.equals(text)) {
            SkinManager.getInstance().disableTheme();
            DefaultShared.commitInt("main_tab_theme_status", 0);
            LogUtils.debug(TAG, "主题已关闭");
            return true;
        }
        return false;
    }
}
