/*
 * Checks the server for a newer version, offers it in a two-button dialog, and then installs an
 * already-downloaded APK or starts a download. Control flows from checkForUpdate through
 * CheckNewVerTask's callback to showUpdateDialog, and from its right button to
 * installOrDownloadApk. isUpdatedSinceLastLaunch compares the running version name with the one
 * stored under last_launched_version, so an empty stored value counts as updated.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.view.View;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.NewVerYXApp;
import com.norvalia.youxuan.tasks.CheckNewVerTask;
import com.norvalia.youxuan.tasks.DownloadNewAPKTask;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.io.File;

/**
 * Description: 检查更新, 下载与安装新版本 <br>
 */
public class UpgradeUtils {

    public static final String TAG = UpgradeUtils.class.getSimpleName();

    /**
     * 检查新版本, 有新版本时弹框提示更新
     * @param manual 是否手动检查(显示进度框, 并提示检查结果)
     * @param dialogMsg 进度框文字
     */
    public static void checkForUpdate(final Context context, final boolean manual, String dialogMsg) {
        new CheckNewVerTask(context, new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object data) {
                NewVerYXApp newVer = (NewVerYXApp) data;
                // The dialog appears only for result code 258 with a server version code greater
                // than the installed one. Any other outcome stays silent for automatic checks.
                if (resultCode == 258 && newVer != null && newVer.getApp_vercode() > PhoneUtils.getVersionCode(context)) {
                    showUpdateDialog(context, newVer);
                } else if (manual) {
                    // In manual mode, code 258 without a newer version, or code 265, reads as up
                    // to date. Every other code reads as a failed check.
                    ToastUtils.showShort(context, (resultCode == 258 || resultCode == 265) ? "已是最新版本" : "检查更新失败，请稍后重试");
                }
            }
        }, manual, dialogMsg).execute();
    }

    private static void showUpdateDialog(final Context context, final NewVerYXApp newVer) {
        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.DIVIDE_BUTTON_TYPE);
        dialog.setTitle("发现新版本 " + newVer.getApp_vername());
        dialog.setContent(newVer.getApp_updateinfo());
        dialog.setLeftButton("以后再说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                installOrDownloadApk(context, newVer);
            }
        });
        dialog.show();
    }

    /**
     * 已下载过该版本的安装包则直接安装, 否则下载
     */
    public static void installOrDownloadApk(Context context, NewVerYXApp newVer) {
        // Reusing an APK that is already found avoids downloading the same version twice.
        // Otherwise DownloadNewAPKTask is given the version model.
        File apk = FileUtils.findDownloadedApk(context, newVer);
        if (apk != null) {
            PhoneUtils.installApk(context, apk.getAbsolutePath());
        } else {
            new DownloadNewAPKTask(context).execute(newVer);
        }
    }

    /**
     * 本次启动的版本是否与上次启动的版本(last_launched_version)不同, 即安装或更新后的首次启动
     */
    public static boolean isUpdatedSinceLastLaunch(Context context) {
        return !PhoneUtils.getVersionName(context).equals(DefaultShared.getString("last_launched_version", ""));
    }
}
