package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Intent;

import com.norvalia.youxuan.models.ShareModel;
import com.umeng.socialize.UMShareAPI;

/**
 * 分享到微信好友、微信朋友圈(微信SDK)和QQ好友
 */
public class UmengShareHelper {

    private static UmengShareHelper instance = null;

    private UmengShareHelper() {
    }

    public static UmengShareHelper getInstance() {
        if (instance == null) {
            synchronized (UmengShareHelper.class) {
                if (instance == null) {
                    instance = new UmengShareHelper();
                }
            }
        }
        return instance;
    }

    /** 分享网页链接到微信好友 */
    public void shareWebLinkToWeChat(ShareModel shareModel, Activity activity) {
        shareWebLink(activity, TXWeChatSDKHelper.SCENE_SESSION, shareModel);
    }

    /** 分享网页链接到微信朋友圈 */
    public void shareWebLinkToWeChatCircle(ShareModel shareModel, Activity activity) {
        shareWebLink(activity, TXWeChatSDKHelper.SCENE_TIMELINE, shareModel);
    }

    private void shareWebLink(Activity activity, int scene, ShareModel shareModel) {
        if (!TXWeChatSDKHelper.getInstance().isAppInstalled(activity)) {
            ToastUtils.showShort(activity, "请先安装微信！");
            return;
        }
        TXWeChatSDKHelper.getInstance().shareWebpage(activity, scene, shareModel);
    }

    /** 分享标题和链接到QQ好友 */
    public void shareToQQ(ShareModel shareModel, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mobileqq");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getTitle() + " " + shareModel.getUrl());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showShort(activity, "请先安装QQ！");
            return;
        }
        activity.startActivity(intent);
    }

    /** 分享页面返回时交给分享SDK处理结果 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }
}
