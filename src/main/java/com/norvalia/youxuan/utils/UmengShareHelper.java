/*
 * Shares a web card to WeChat friends or moments through the share SDK, or plain text to QQ
 * through an ACTION_SEND intent. The singleton holds the activity and share model of the share in
 * progress. The shared listener reads them when the SDK reports back and then clears both, and a
 * second share started before then replaces them. The QQ path bypasses the SDK and its listener,
 * so it records no share, points or coupon lock. Results reach the SDK only if the hosting
 * activity forwards onActivityResult here.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.ShareModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享到微信好友、微信朋友圈(友盟分享)和QQ好友
 */
public class UmengShareHelper {

    private static UmengShareHelper instance = null;
    private Activity activity;
    private ShareModel shareModel;

    /** 分享结果: 成功后保存分享记录、领取分享积分、锁定分享的红包；成功、失败、取消都交给分享内容的回调 */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The ShareHelper bookkeeping runs before the content's own callback. The fields are
            // cleared last because the callback lookup reads shareModel.
            ToastUtils.showShort(activity, "分享成功");
            ShareHelper.getInstance().saveShareRecord();
            ShareHelper.getInstance().increaseSharePoints();
            ShareHelper.getInstance().lockCoupon();
            if (shareModel.getCallback() != null)
                shareModel.getCallback().onShareSuccess();
            clearShareTarget();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showShort(activity, "分享失败");
            if (shareModel.getCallback() != null)
                shareModel.getCallback().onShareFailure();
            clearShareTarget();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShort(activity, "分享已取消");
            // A cancel is reported to the content's callback as a failure, the same as an error.
            if (shareModel.getCallback() != null)
                shareModel.getCallback().onShareFailure();
            clearShareTarget();
        }
    };

    /** 分享结束后不再持有页面和分享内容 */
    private void clearShareTarget() {
        activity = null;
        shareModel = null;
    }

    private UmengShareHelper() {
    }

    /**
     * Creates the single helper lazily. The null check is repeated inside the lock, so two threads
     * racing here create only one instance.
     */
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
        shareWebLink(activity, SHARE_MEDIA.WEIXIN, shareModel);
    }

    /** 分享网页链接到微信朋友圈 */
    public void shareWebLinkToWeChatCircle(ShareModel shareModel, Activity activity) {
        shareWebLink(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareModel);
    }

    private void shareWebLink(Activity activity, SHARE_MEDIA platform, ShareModel shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
        UMWeb web = new UMWeb(shareModel.getUrl());
        web.setTitle(shareModel.getTitle());
        web.setDescription(shareModel.getDesc());
        // When the content has no image URL, the bundled drawable is used, so the card always has
        // a thumbnail.
        web.setThumb(TextUtils.isEmpty(shareModel.getImgUrl()) ? new UMImage(activity, R.drawable.wechat_share)
                : new UMImage(activity, shareModel.getImgUrl()));
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
    }

    /** 分享标题和链接到QQ好友 */
    public void shareToQQ(ShareModel shareModel, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.mobileqq");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getTitle() + " " + shareModel.getUrl());
        // resolveActivity returns null when no installed app in the QQ package accepts this
        // intent. The user then gets an install prompt instead of an ActivityNotFoundException.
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
}
