/*
 * Wraps the WeChat open SDK for sharing a web page to a chat or to the timeline, and for starting
 * a payment. Every public method goes through getApi, which lazily creates and registers one
 * static IWXAPI, so calling register early only makes the API ready before the first share or pay.
 * shareWebpage turns a ShareModel into a message with a 100x100 PNG thumbnail and sends it. The
 * thumbnail comes from the image cache, a local file or a bundled drawable. pay copies WxPayParams
 * fields into a PayReq and sends it.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.pay.WxPayParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 文件描述: 微信SDK帮助类
 */
public class TXWeChatSDKHelper {
    public static final String TAG = TXWeChatSDKHelper.class.getSimpleName();

    /**
     * Lazily built singleton; the SDK handle below is static as well, so all callers share it.
     */
    private static TXWeChatSDKHelper instance = null;
    /**
     * Created on the first getApi call and reused after that, so the SDK keeps the Context passed
     * on that first call and ignores later contexts.
     */
    private static IWXAPI wxApi;

    /**
     * Values callers pass as scene; shareWebpage maps them to the SDK's session and timeline
     * scenes and leaves req.scene unset for any other value.
     */
    public static final int SCENE_SESSION = 0x101;
    public static final int SCENE_TIMELINE = 0x102;

    private static final int THUMB_SIZE = 100;
    /**
     * Minimum getWXAppSupportAPI value for which isTimelineSupported returns true.
     */
    private static final int TIMELINE_SUPPORT_API = 0x21020001;

    private TXWeChatSDKHelper() {
    }

    public static TXWeChatSDKHelper getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (TXWeChatSDKHelper.class) {
                if (instance == null) {
                    instance = new TXWeChatSDKHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the IWXAPI and registers the app id only when none exists yet; every public method
     * reaches the SDK through here.
     */
    private IWXAPI getApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    public void register(Context context) {
        getApi(context);
    }

    public boolean isAppInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }

    public boolean isTimelineSupported(Context context) {
        boolean installed = getApi(context).isWXAppInstalled();
        int apiLevel = getApi(context).getWXAppSupportAPI();
        // A timeline share counts as supported only when WeChat is installed and its reported API
        // level reaches the threshold.
        return installed && apiLevel >= TIMELINE_SUPPORT_API;
    }

    public void shareWebpage(Context context, int scene, ShareModel shareModel) {
        if (shareModel != null) {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareModel.getUrl();

            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareModel.getTitle();
            msg.description = shareModel.getDesc();

            Bitmap shareImage = null;
            // An online image is looked up by the MD5-derived file name of its URL, so only an
            // image already saved under that name is used. A local image is decoded from its path
            // with a size limit. A null result from either path leads to the fallback below.
            if (shareModel.getImgType() == ShareModel.ThumbnailType.ONLINE_THUMBNAIL) {
                String thumbFileName = UILMd5FileNameGenerator.getInstance().generateName(shareModel.getImgUrl());
                LogUtils.debug(TAG, shareModel.getImgUrl());
                LogUtils.debug(TAG, thumbFileName);
                shareImage = BitmapUtils.getInstance().loadCachedBitmap(thumbFileName);
            } else if (shareModel.getImgType() == ShareModel.ThumbnailType.LOCAL_THUMBNAIL) {
                shareImage = BitmapUtils.getInstance().decodeFileLimited(context, shareModel.getImgUrl());
            }

            // 加载缩略图
            if (shareImage == null) {
                LogUtils.debug(TAG, "shareImage is null, use wechat_share.png instead.");
                shareImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.wechat_share);
            }

            // Scaled to exactly 100x100 with filtering, regardless of aspect ratio; for example, a
            // 640x480 image is squeezed to 100x100.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(shareImage, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap may return the source itself when it already has the target size
            if (thumbBitmap != shareImage) {
                shareImage.recycle();
            }
            msg.thumbData = BitmapUtils.getInstance().toPngBytes(thumbBitmap, true);
            LogUtils.debug(TAG, "" + msg.thumbData.length);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current milliseconds, so ids differ
            // as long as the calls fall in different milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            if (scene == SCENE_SESSION) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (scene == SCENE_TIMELINE) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            // Reached only for a non-null shareModel; a null model makes the whole method a no-op.
            getApi(context).sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Does nothing for null params. Otherwise each WxPayParams field is copied one to one into the
     * PayReq and sent, with no local check of the values.
     */
    public void pay(Context context, WxPayParams params) {
        if (params != null) {
            PayReq request = new PayReq();
            request.appId = params.getAppid();
            request.partnerId = params.getPartnerid();
            request.prepayId = params.getPrepayid();
            request.packageValue = params.getPackagestr();
            request.nonceStr = params.getNoncestr();
            request.timeStamp = params.getTimestamp();
            request.sign = params.getSign();
            getApi(context).sendReq(request);
        }
    }
}
