/*
 * Launches WeChat share screens directly by component name, shows web-link and QR-code share
 * dialogs, and afterwards reports share points, locks a coupon and stores a share record. A single
 * process-wide instance keeps the Activity and ShareModel from the latest dialog or share call.
 * increaseSharePoints and lockCoupon read those fields, so they act only after showShareDialog or
 * showQRCodeShareDialog has stored a non-null model. Network work runs in two inner BaseTask
 * subclasses whose results come back through ITaskCallBack. A shared click flag blocks repeat taps
 * in the QR success dialog until resetClickTag runs, and a static pending flag tells
 * saveShareRecord whether to build a record from the share JSON kept in DefaultShared.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.ShareAct;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.SharedRecord;
import com.norvalia.youxuan.models.goodsdetail.GoodsDetail;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.views.CustomShareDialog;
import com.norvalia.youxuan.views.ShareQRCodeDialog;
import com.norvalia.youxuan.views.ShareQRCodeSuccessDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 分享操作助手：显示分享窗口，管理积分回调和分享记录
 */
public class ShareHelper {

    /**
     * Log tag built from the class's simple name; every debug line below uses it.
     */
    public static final String TAG = ShareHelper.class.getSimpleName();
    /**
     * Model from the latest dialog. It stays null until showShareDialog or showQRCodeShareDialog
     * runs with a non-null model, and increaseSharePoints and lockCoupon return without work while
     * it is null.
     */
    private ShareModel shareModel = null;
    /**
     * Activity from the most recent call of any share method. Each call overwrites it, and it is
     * later the context for toasts, for the two network tasks and for the success dialog's share
     * buttons.
     */
    private Activity activity;
    /**
     * Both buttons of the QR success dialog share this one flag. The first tap clears it, so later
     * taps on either button do nothing until resetClickTag sets it back.
     */
    final ClickTag clickTag = new ClickTag();
    /**
     * Performs the QQ and WeChat web-link sharing behind the dialog buttons. It is fetched once in
     * the constructor.
     */
    private UmengShareHelper umengShareHelper;

    /**
     * Created lazily in getInstance. The helper holds state between calls, so callers must all go
     * through this one object.
     */
    private static ShareHelper instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private ShareHelper() {
        umengShareHelper = UmengShareHelper.getInstance();
    }

    public static ShareHelper getInstance() {
        // The first null check skips locking once the instance exists. The second check inside the
        // lock stops a thread that waited for the lock from creating another instance.
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 仅仅启动微信主界面
     */
    public void openWeChat(Activity activity) {
        // Installation is checked first. Without WeChat the method shows a toast and returns
        // before the explicit component below is used or the activity field is changed.
        if (!TXWeChatSDKHelper.getInstance().isAppInstalled(activity)) {
            ToastUtils.showShort(activity, "请先安装微信！");
            return;
        }
        this.activity = activity;
        Intent intent = new Intent();
        // Names WeChat's launcher screen by package and class, so no chooser appears. ACTION_MAIN
        // with CATEGORY_LAUNCHER opens it the way a home-screen tap would.
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK starts WeChat in its own task rather than on the caller's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        activity.startActivity(intent);
        // The transition applies to the launch just requested, so it must follow startActivity.
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * 分享一组图片到微信朋友圈
     */
    public void shareImagesToWeChatTimeline(final Activity activity,
                                            String shareText, ArrayList<String> imagesUrl) {
        if (!TXWeChatSDKHelper.getInstance().isAppInstalled(activity)) {
            ToastUtils.showShort(activity, "请先安装微信！");
            return;
        }
        this.activity = activity;
        if (imagesUrl.size() >= 0) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < imagesUrl.size(); i++) {
                imageUris.add(Uri.fromFile(new File(imagesUrl.get(i))));
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The share text goes in an extra keyed "Kdescription" rather than EXTRA_TEXT; it is
            // the only text this intent carries.
            intent.putExtra("Kdescription", shareText);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }

    /**
     * 分享一组图片到微信朋友
     */
    public void shareImagesToWeChat(Activity activity,
                                    ArrayList<String> imagesUrl) {
        if (!TXWeChatSDKHelper.getInstance().isAppInstalled(activity)) {
            ToastUtils.showShort(activity, "请先安装微信！");
            return;
        }
        this.activity = activity;
        if (imagesUrl.size() >= 0) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            // Same multi-image intent as the timeline variant but aimed at ShareImgUI, with no
            // text extra, so only the images are sent.
            intent.setComponent(comp);
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < imagesUrl.size(); i++) {
                imageUris.add(Uri.fromFile(new File(imagesUrl.get(i))));
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }

    /**
     * 分享一张图片（无图片时分享文本）到微信朋友
     */
    public void shareImageOrTextToWeChat(Activity activity, String imageUrl,
                                         String shareText) {
        if (!TXWeChatSDKHelper.getInstance().isAppInstalled(activity)) {
            ToastUtils.showShort(activity, "请先安装微信！");
            return;
        }
        this.activity = activity;
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Example: an imageUrl of "/sdcard/a.jpg" sends that file as a stream, while a null
        // imageUrl sends shareText as plain text instead.
        if (imageUrl != null && !imageUrl.equals("")) {
            Uri uri = Uri.fromFile(new File(imageUrl));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    /**
     * 显示一个分享窗口
     */
    public void showShareDialog(final Context context, final ShareModel shareModel) {
        // A null model shows nothing and leaves the stored activity and model as they were.
        if (shareModel != null) {
            // The cast requires the context to be an Activity. The two fields stored here are what
            // increaseSharePoints and lockCoupon use later.
            this.activity = (Activity) context;
            this.shareModel = shareModel;
            final CustomShareDialog shareDialog = new CustomShareDialog(context);
            // Each button shares through umengShareHelper and then dismisses the dialog. The
            // listeners capture the shareModel argument, not the field, so a later call that
            // replaces the field does not change what this dialog shares.
            shareDialog.setQQFriendsOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    umengShareHelper.shareToQQ(shareModel, (Activity) context);
                    shareDialog.dismiss();
                }
            });
            shareDialog
                    .setWeChatFriendsOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            umengShareHelper.shareWebLinkToWeChat(shareModel,
                                    (Activity) context);
                            shareDialog.dismiss();
                        }
                    });
            shareDialog
                    .setWeChatTimelineOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            umengShareHelper.shareWebLinkToWeChatCircle(
                                    shareModel, (Activity) context);
                            shareDialog.dismiss();
                        }
                    });
            shareDialog.show();
        }
    }

    /**
     * 显示一个二维图片分享窗口，并提供自动保存到相册的功能
     */
    public void showQRCodeShareDialog(final Context context,
                                      final ShareModel shareModel, final View view,
                                      final GoodsDetail detail) {
        // Same guard as showShareDialog: without a model no dialog appears and the stored fields
        // are untouched.
        if (shareModel != null) {
            this.activity = (Activity) context;
            this.shareModel = shareModel;
            final ShareQRCodeDialog qrDialog = new ShareQRCodeDialog(context);
            // In this dialog the friends button calls shareWebLinkToWeChatCircle, while the WeChat
            // button below calls shareWebLinkToWeChat.
            qrDialog.setWeChatFriendsOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    umengShareHelper.shareWebLinkToWeChatCircle(shareModel,
                            (Activity) context);
                    qrDialog.dismiss();
                }
            });
            qrDialog.setWeChatOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    umengShareHelper.shareWebLinkToWeChat(shareModel,
                            (Activity) context);
                    qrDialog.dismiss();
                }
            });
            qrDialog.setQROnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The passed view is made visible while the save runs. Both onSuccess and
                    // onFailure hide it again, so it shows only for the length of the request.
                    qrDialog.dismiss();
                    view.setVisibility(View.VISIBLE);
                    // The goods id, as a string, identifies what to save. onSuccess receives the
                    // saved image paths that the success dialog's share buttons later send.
                    qrDialog.saveQRShareViewRequest(String.valueOf(detail
                                    .getGoods_id()),
                            new ShareQRCodeDialog.SaveImagesCallBack() {

                                @Override
                                public void onSuccess(
                                        final ArrayList<String> path) {
                                    view.setVisibility(View.GONE);
                                    // The clipboard gets the share text followed by the goods URL.
                                    // A null or empty text becomes "", so for example a null text
                                    // with URL "u" copies just "u".
                                    ClipboardManager cm = (ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    cm.setText(
                                            (TextUtils.isEmpty(detail.getGoods_fxtext()) ? "" : detail.getGoods_fxtext())
                                                    + detail.getGoods_url());

                                    ShareQRCodeSuccessDialog sqcsDialog = new ShareQRCodeSuccessDialog(
                                            context);
                                    sqcsDialog.show();
                                    // The url label is set only when there is no share text, which
                                    // matches the clipboard then holding the link alone.
                                    if (TextUtils.isEmpty(detail
                                            .getGoods_fxtext()))
                                        sqcsDialog.setUrlText("链接已复制");
                                    sqcsDialog
                                            .setOnFriendsShareClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The flag stays false after this tap, so neither
                                                    // button works again until resetClickTag is called.
                                                    // The share uses the helper's activity field and the
                                                    // paths from onSuccess.
                                                    if (clickTag.enabled) {
                                                        clickTag.enabled = false;
                                                        shareImagesToWeChatTimeline(
                                                                activity,
                                                                detail.getGoods_fxtext(),
                                                                path);
                                                    }
                                                }
                                            });
                                    sqcsDialog
                                            .setOnWechatShareClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // Checks and clears the same flag as the timeline
                                                    // button, so one tap on either button disables both.
                                                    if (clickTag.enabled) {
                                                        clickTag.enabled = false;
                                                        shareImagesToWeChat(
                                                                activity, path);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(String msg) {
                                    // The failure message is shown on the helper's activity field
                                    // rather than on the passed context.
                                    view.setVisibility(View.GONE);
                                    ToastUtils.showShort(activity, msg);
                                }
                            });
                }
            });
            qrDialog.show();
        }
    }

    /**
     * 重置点击状态
     */
    public void resetClickTag() {
        // Re-enables both share buttons of the QR success dialog after a tap has disabled them.
        this.clickTag.enabled = true;
    }

    /**
     * 添加积分回调
     */
    public void increaseSharePoints() {
        // Nothing is reported until a dialog has stored a model.
        if (this.shareModel == null)
            return;
        // When offline the report is skipped, and nothing retries it later.
        if (NetworkUtils.isNetworkConnected(activity)) {
            // Only positive share types are reported. Type and id are passed in that order and
            // read as types[0] and types[1] in requestSharePoints.
            if (shareModel.getShare_type() > 0)
                new GetSharePointsRequest(activity, new ITaskCallBack() {
                    @Override
                    public void callback(final int resultCode, final Object data) {
                        // 258 is the value GetSharePointsRequest assigns to resultCode when the
                        // server answers with code 0. Any other value is only logged.
                        if (resultCode == 258) {
                            LogUtils
                                    .debug(TAG,
                                            "increase points successfully !");
                            try {
                                BaseResponse response = (BaseResponse) data;
                                // The response data is parsed as JSON, and empty data shows
                                // nothing. integral_state true shows a dialog, while false or
                                // missing shows a short toast. optString yields "" when
                                // integral_msg is absent, and malformed JSON is caught and only
                                // printed.
                                if (!TextUtils.isEmpty(response.getData())) {
                                    JSONObject jsonObject = new JSONObject(response.getData());
                                    boolean toast = jsonObject.optBoolean("integral_state");
                                    String message = jsonObject.optString("integral_msg");
                                    if (toast) {
                                        ToastUtils.showDialog(activity, message, false);
                                    } else {
                                        ToastUtils.showShort(activity, message);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils
                                    .debug(TAG,
                                            "increase points failed !");
                        }
                    }

                }).execute(new Integer[]{this.shareModel.getShare_type(),
                        this.shareModel.getShare_id()});
        }
    }

    /**
     * Static, so the flag is process-wide and separate from the instance fields. Callers set it
     * through setRecordPending, and saveShareRecord clears it.
     */
    private static boolean recordPending = false;

    /**
     * 设置是否有待保存的分享记录
     */
    public void setRecordPending(boolean shared) {
        ShareHelper.recordPending = shared;
    }

    /**
     * 当前是否有未保存的分享记录？
     *
     * @return <code>true</code>: 是<br/><code>false</code>: 否
     */
    public boolean isRecordPending() {
        return recordPending;
    }

    /**
     * 若有待保存的分享记录，则保存分享记录
     */
    public void saveShareRecord() {
        // Does nothing unless a record is pending.
        if (isRecordPending()) {
            LogUtils.debug(TAG, "保存分享记录，以便后续相关判断");
            try {
                // Reads the latest share stored as JSON under "latest_share_model_json". A null
                // result skips the save, and any exception from parsing or saving is caught below.
                ShareAct shareAct = JsonMapperUtils.fromJson(DefaultShared.getString("latest_share_model_json", ""), ShareAct.class);
                if (shareAct != null) {
                    final SharedRecord record = new SharedRecord();
                    // The record's share id comes from the share code. Its time is the moment of
                    // saving, not of sharing, and it is tagged with the current user's mid.
                    record.setShare_id(shareAct.getShare_code());
                    record.setShareTime(System.currentTimeMillis());
                    record.setShareUrl(shareAct.getShare_url());
                    record.setShareUserMid(UserInfoUtils.getMid());
                    RecordManager.getInstance().save(record);
                    RecordManager.getInstance().logAll(SharedRecord.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is cleared outside the try, so a failed parse or save still drops the
            // pending record and it is not retried.
            setRecordPending(false);
        }
    }

    /**
     * 锁定用户分享的红包
     */
    public void lockCoupon() {
        // Only share type 6 triggers a lock. The coupon id comes from the model's extra int value.
        if (shareModel != null && shareModel.getShare_type() == 6) {
            // Runs on a newly created cached thread pool through executeOnExecutor. A null result,
            // which happens when the request throws, makes the callback do nothing.
            new LockCouponTask(activity, new ITaskCallBack() {
                @Override
                public void callback(int resultCode, Object data) {
                    if (data != null) {
                        BaseResponse response = (BaseResponse) data;
                        // Response code 0 counts as success. Both outcomes are only logged, and
                        // nothing is shown to the user.
                        if (response.getCode() == 0) {
                            LogUtils.debug(TAG, "lock coupon successfully");
                        } else {
                            LogUtils.debug(TAG, "lock coupon failed: " + response.getMessage());
                        }
                    }
                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{shareModel.getExtraIntValue()});
        }
    }
    
    /**
     * Inner class whose single Integer parameter is the coupon id.
     */
    private class LockCouponTask extends BaseTask<Integer, Void, Object> {

        public LockCouponTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Integer[] params) {
            return requestLockCoupon(params);
        }

        /**
         * Exceptions are printed and swallowed, returning null, which the lockCoupon callback
         * checks for. Unlike the points task it never sets resultCode.
         */
        protected BaseResponse requestLockCoupon(Integer... couponId) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(mContext).lockCoupon(couponId[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    /**
     * Takes two integers, the share type and then the share id.
     */
    private class GetSharePointsRequest extends BaseTask<Integer, Void, Object> {

        public GetSharePointsRequest(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        @Override
        protected Object doInBackground(Integer[] params) {
            return requestSharePoints(params);
        }

        /**
         * resultCode becomes 258 when the server code is 0, 259 for any other code and 257 when
         * the call throws. A null response also ends at 257, because getCode on null throws inside
         * the try. The response is returned in every case and may be null.
         */
        protected BaseResponse requestSharePoints(Integer... types) {
            BaseResponse response = null;
            try {
                response = NetworkInterface.getInstance(mContext)
                        .getSharePoints(types[0], types[1]);
                if (response.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
            }
            return response;
        }
    }

    // 点击状态
    private class ClickTag {

        /**
         * Starts true, so the first tap in a new helper goes through.
         */
        public boolean enabled = true;
    }
}
