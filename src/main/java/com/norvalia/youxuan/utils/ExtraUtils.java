/*
 * Static helpers that turn navigation requests into Intents for browser, goods, category, cart,
 * promotion and preview screens, plus a few small keyboard and system chores. The requests come
 * either as direct calls or as JavaScriptParams objects from web content. Browser paths run each
 * URL through appendUserParams so the page receives the screen width and a member id. Every
 * navigation method casts the given Context to Activity to start for result, finish or set
 * transition animations, so a non-Activity context throws ClassCastException there. The other
 * helpers copy arrays to lists, launch a crop tool, probe for a market app and show or hide the
 * soft keyboard.
 */
package com.norvalia.youxuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.browser.WebViewClientUtil;
import com.norvalia.youxuan.callback.OnSoftKeyboardOutsideTouch;
import com.norvalia.youxuan.controllers.BrowserActivity;
import com.norvalia.youxuan.controllers.distribution.DistributionActivity;
import com.norvalia.youxuan.controllers.goods.GoodsDetailActivity2;
import com.norvalia.youxuan.controllers.goodsfightgroup.detail.FightGroupActivity;
import com.norvalia.youxuan.controllers.goodsgroupon.detail.GroupOnDetailActivity;
import com.norvalia.youxuan.controllers.goodsspike.SpikeDetailActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.main.category.CategorySonListActivity;
import com.norvalia.youxuan.controllers.main.shoppingcart.ShoppingCartActivity;
import com.norvalia.youxuan.controllers.pics.PicsPreviewActivity;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.ShareModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExtraUtils {

    private static final String TAG = ExtraUtils.class.getSimpleName();

    /**
     * Copies the array elements in order into a new ArrayList; a null or empty array yields an
     * empty list rather than null, so callers can iterate without checks.
     */
    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<>();
        if (array!=null && array.length>0)
        {
            for (int i = 0; i < array.length; i++) {
                T t = array[i];
                list.add(t);
            }
        }
        return list;
    }

    /**
     * 给Url 参数 加上用户信息
     */
    public static String appendUserParams(Context mContext, String url) {
        // A null or empty URL is returned unchanged. Otherwise swidth is joined with '?' or '&'
        // depending on whether a query string already exists, and member_id always follows with
        // '&' because a query exists by then; e.g. 'a.html' on a 1080px-wide screen, logged out,
        // becomes 'a.html?swidth=1080&member_id=0'.
        if (!TextUtils.isEmpty(url)) {
            int appScreenWith = PhoneUtils.getScreenWidth(mContext);
            String str = url;
            if (url.contains("?")) {
                str = url + "&swidth=" + appScreenWith;
            } else {
                str = url + "?swidth=" + appScreenWith;
            }

            if(UserLoginUtils.isLoggedIn()){
                str += "&member_id=" + UserInfoUtils.getMemberId();
            } else {
                str += "&member_id=0";
            }
            url = str;
        }
        return url;
    }

    /**
     * 打开主界面并指定跳转页面
     * @param page 页面编码
     */
    public static void openMainAndSelectPage(Context context, int page) {
        // The current Activity is finished before MainActivity is started. The chosen page goes
        // out as a local broadcast rather than an Intent extra, so it only reaches receivers
        // registered with LocalBroadcastManager for this action in this process.
        Intent intent = new Intent(context, MainActivity.class);
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        context.startActivity(intent);

        // The action string and the 'extra_selected_page' key must match what the receiving side
        // reads.
        Intent broadcastIntent = new Intent("com.norvalia.youxuan.Action_MainDataSelected_page");
        broadcastIntent.putExtra("extra_selected_page", page);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }


    /**
     * 根据 JavaScriptParams 打开相应页面
     */
    public static boolean openByJsParams(Context context, JavaScriptParams param) {
        // A null param starts nothing and returns false.
        boolean ret = false;
        if (param!=null) {
            Intent intent = null;
            // Type 1 opens the in-app browser on the param URL with user params appended. Type 2
            // opens goods detail with the value parsed as an integer id. Type 3 opens a category
            // list keyed by the raw value string. Any other type starts nothing.
            switch (param.getType()) {
                case 1:
                    intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", ExtraUtils.appendUserParams(context, param.getUrl()));
                    intent.putExtra("type_isLoadClickUrl", WebViewClientUtil.MODE_EXECUTE_CLICK);
                    ((Activity) context).startActivityForResult(intent, 4115);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                    ret = true;
                    break;
                case 2:
                    intent = new Intent(context, GoodsDetailActivity2.class);
                    // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                    // nothing in this method catches it, unlike handleJsAction.
                    intent.putExtra("goods_id", Integer.parseInt(param.getValue()));
                    ((Activity) context).startActivityForResult(intent, 521);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                    ret = true;
                    break;
                case 3:
                    intent = new Intent(context, CategorySonListActivity.class);
                    intent.putExtra("extra_source_id", param.getValue());
                    intent.putExtra("extra_title_source_state", "1");
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
        return ret;
    }

    /**
     * 根据 JavaScriptParams 处理跳转标记
     */
    public static boolean handleJsAction(Context context, JavaScriptParams param) {
        // Returns true for types 1, 2, 3, 5, 7, 8, 91, 92, 94, 96, 220 and 410. Any exception here,
        // such as a non-numeric value, bad JSON or a non-Activity context, is printed and the
        // method returns false.
        boolean ret = false;
        if (param != null) {
            Intent intent = null;
            try {
                // Each handled case returns true directly and ret is never changed, so leaving
                // through default or the catch yields false.
                switch (param.getType()) {
                    case 1:
                        intent = new Intent(context, GoodsDetailActivity2.class);
                        intent.putExtra("goods_id", Integer.parseInt(param.getValue()));
                        ((Activity) context).startActivityForResult(intent, 521);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                        return true;

                    // Types 2 and 5 share one path that loads the param URL in the in-app browser,
                    // started for result.
                    case 2:
                    case 5:
                        intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("url", ExtraUtils.appendUserParams(context, param.getUrl()));
                        intent.putExtra("type_isLoadClickUrl", WebViewClientUtil.MODE_EXECUTE_CLICK);
                        ((Activity) context).startActivityForResult(intent, 4115);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                        return true;

                    case 3:
                        // Type 3 ignores the param URL and opens a fixed service page with user
                        // params appended, started without a result code.
                        intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("url", ExtraUtils.appendUserParams(context, "http://wx.mall.example/wap/index.php?act=app_index&op=app_service_html"));
                        intent.putExtra("type_isLoadClickUrl", WebViewClientUtil.MODE_EXECUTE_CLICK);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                        return true;

                    case 410:
                        ((Activity) context).finish();
                        return true;
                    case 7:
                    case 8:
                        // The value must be a JSON object string. Missing keys become empty
                        // strings through optString, while malformed JSON throws JSONException,
                        // which the catch below turns into false.
                        JSONObject data_share = new JSONObject(param.getValue());
                        ShareModel mShareModel = new ShareModel();
                        mShareModel.setTitle(data_share.optString("title"));
                        mShareModel.setDesc(data_share.optString("desc"));
                        mShareModel.setUrl(data_share.optString("share_url"));
                        mShareModel.setImgType(ShareModel.ThumbnailType.ONLINE_THUMBNAIL);
                        mShareModel.setImgUrl(data_share.optString("share_img_url"));
                        mShareModel.setShare_type(8);

                        // Type 7 calls the circle share and type 8 the chat share on the
                        // UmengShareHelper instance; only 7 and 8 reach this switch, so default is
                        // never taken.
                        switch (param.getType())
                        {
                            case 7:
                                UmengShareHelper.getInstance().shareWebLinkToWeChatCircle(mShareModel, (Activity) context);
                                break;
                            case 8:
                                UmengShareHelper.getInstance().shareWebLinkToWeChat(mShareModel, (Activity) context);
                                break;
                            default:
                                break;
                        }

                        return true;

                    case 220:
                        // Shows the dialog, then starts DistributionActivity before finishing the
                        // current screen, with the transition applied after finish.
                        ToastUtils.showDialog(context, "Successfully", true);
                        context.startActivity(new Intent(context, DistributionActivity.class));
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
                        return true;
                    case 91:
                    {
                        // Types 91 and 92 differ only in extra_act_type (0 versus 1). The value is
                        // parsed as the goods id and the extra int value is passed on as the
                        // group-buy id.
                        intent = new Intent(context, SpikeDetailActivity.class);
                        intent.putExtra("extra_act_type", 0);
                        intent.putExtra("extra_goods_id", Integer.parseInt(param.getValue()));
                        intent.putExtra("extra_groupbuy_id", param.getExtraIntValue());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                        return true;
                    }
                    case 92:
                    {
                        intent = new Intent(context, SpikeDetailActivity.class);
                        intent.putExtra("extra_act_type", 1);
                        intent.putExtra("extra_goods_id", Integer.parseInt(param.getValue()));
                        intent.putExtra("extra_groupbuy_id", param.getExtraIntValue());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                        return true;
                    }
                    case 94:
                    {
                        // Types 94 and 96 both send the parsed value under the same extra key, but
                        // to different screens.
                        intent = new Intent(context, GroupOnDetailActivity.class);
                        intent.putExtra("extra_groupon_id", Integer.parseInt(param.getValue()));
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        return true;
                    }
                    case 96:
                    {
                        intent = new Intent(context, FightGroupActivity.class);
                        intent.putExtra("extra_groupon_id", Integer.parseInt(param.getValue()));
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        return true;
                    }
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ret;
    }

    /**
     * 打开购物车.
     */
    public static void openShoppingCart(Context context) {
        // Started for result, so the calling Activity's onActivityResult receives the cart's
        // result.
        Intent intent = new Intent();
        intent.setClass(context, ShoppingCartActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ((Activity) context).startActivityForResult(intent, 4117);
        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
    }

    /**
     * 打开外部链接.
     */
    public static void openExternalUrl(Context context, String url) {
        // Null or empty URLs do nothing. Otherwise an ACTION_VIEW intent lets the system pick a
        // handler for the URI scheme, and startActivity throws ActivityNotFoundException if none
        // exists.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
        }
    }

    /**
     * 打开内置浏览器.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        // The URL is not checked here; appendUserParams passes a null or empty URL through
        // unchanged, so the browser is started with it as is.
        intent.putExtra("url", appendUserParams(context, url));
        intent.putExtra("type_isLoadClickUrl", WebViewClientUtil.MODE_EXECUTE_CLICK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
    }

    /**
     * 打开图片预览.
     * @param imgs 图片集合
     * @param curIndex 当前可见图片索引
     */
    public static void openImagePreview(Context context, List<String> imgs, int curIndex) {
        Intent intent = new Intent(context, PicsPreviewActivity.class);
        // The cast needs imgs to be an ArrayList at runtime; any other List implementation throws
        // ClassCastException. curIndex is passed on without a range check.
        intent.putStringArrayListExtra("images_extra_list", (ArrayList<String>) imgs);
        intent.putExtra("images_current_index", curIndex);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
    }

    /**
     * 裁剪图片.
     */
    public static void cropImage(Context context, Uri uri, int ratioX, int ratioY, int outputX, int outputY) {
        // Asks the crop action for a ratioX:ratioY selection scaled to outputX by outputY. With
        // return-data set, it asks for the cropped image in the result data delivered to the
        // caller's onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", ratioX);
        intent.putExtra("aspectY", ratioY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, 259);
    }



    /**
     * 是否有可用的应用市场.
     */
    public static boolean hasMarketApp(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        PackageManager pm = context.getPackageManager();
        List mListApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // queryIntentActivities returns an empty list when nothing matches, so a size of 0 means
        // no market app is installed.
        if (mListApps.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 界面全局点击时隐藏键盘处理.
     */
    public static void bindKeyboardHideListener(View v, final OnSoftKeyboardOutsideTouch listener) {
        // Each non-EditText view in the tree, ViewGroups included, gets a touch listener that
        // hands the touch to the callback, while EditTexts keep their own handling.
        // setOnTouchListener replaces any listener already set on those views. The callback's
        // return value decides whether the touch is consumed, and a null callback returns false so
        // touches pass through.
        if (!(v instanceof EditText)) {
            LogUtils.debug(TAG, "setOnTouchListener");
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return listener != null ? listener.onOutsideTouch(v, event) : false;
                }
            });
        }

        //如果是容器，递归操作
        if (v instanceof ViewGroup) {
            // Recursion goes depth-first through every child, so views nested at any level are
            // covered.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerV = ((ViewGroup) v).getChildAt(i);
                bindKeyboardHideListener(innerV, listener);
            }
        }
    }

    /**
     * 切换软键盘显示状态.
     */
    public static void toggleSoftKeyboard(Activity act) {
        if (null != act) {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
            // HIDE_NOT_ALWAYS stops the hide side from closing a keyboard the user forced open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘.
     */
    public static void hideSoftKeyboard(Activity act) {
        // The chain of null checks makes the call do nothing when there is no Activity, window or
        // decor view.
        if (null != act && null != act.getWindow() && null != act.getWindow().getDecorView()) {
            InputMethodManager imm = (InputMethodManager) act
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Using the decor view's token targets the whole window, so this works whichever view
            // holds focus.
            imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


}
