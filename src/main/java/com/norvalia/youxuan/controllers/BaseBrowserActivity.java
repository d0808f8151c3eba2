/*
 * Hosts an in-app web page under a top bar with back, share and skip buttons. onCreate reads the
 * URL, source and load mode from the intent extras. It does not call initViews, initWebView or
 * setupShareAndSkipButtons, so a subclass must call them after setting its layout, with initViews
 * before setupShareAndSkipButtons because initViews assigns the buttons. initWebView gives the
 * shared handler to the chrome client, the page client and the "inAppjs" JavaScript bridge.
 * handleMessage turns their messages into progress-bar and title changes, share setup and
 * page-requested actions. When the share rule is 1, actions are gated on a stored share record.
 */
package com.norvalia.youxuan.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norvalia.youxuan.ExitApplication;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.browser.JavaScriptInterface;
import com.norvalia.youxuan.browser.WebChromeClientUtil;
import com.norvalia.youxuan.browser.WebViewClientUtil;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.controllers.main.me.coupon.CouponsManageActivity;
import com.norvalia.youxuan.db.RecordManager;
import com.norvalia.youxuan.models.JavaScriptParams;
import com.norvalia.youxuan.models.ShareAct;
import com.norvalia.youxuan.models.ShareModel;
import com.norvalia.youxuan.models.SharedRecord;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.ShareHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomWebView;
import com.tencent.stat.StatService;

import java.util.List;

import org.json.JSONObject;

/**
 * 内部浏览器
 */
public class BaseBrowserActivity extends BaseWebViewActivity {

    /**
     * Tag used for every debug log written by this class.
     */
    public static final String TAG = BaseBrowserActivity.class.getSimpleName();
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SOURCE = "";
    public static final String EXTRA_SKIP_BUTTON_TEXT = "extra_skip_button_text";
    /**
     * Int extra that overrides loadType; it must be read before initWebView, which hands the value
     * to WebViewClientUtil.
     */
    public static final String EXTRA_TYPE_IS_LOAD_CLICK_URL = "type_isLoadClickUrl";

    /**
     * Set to this activity in onCreate and used for toasts, intents and the share dialog.
     */
    protected Context context;
    /**
     * Bundle.getString returns null for an absent key, so this can be null rather than "" when
     * extras exist but carry no URL.
     */
    protected String url = "";
    /**
     * Compared with "xingepush" when the back button closes the page.
     */
    private String source = "";
    protected String title = "";
    protected boolean loadingDone = false;
    /**
     * Assigned in initWebView and set to null in onDestroy, so it is null before initWebView runs.
     */
    protected CustomWebView webView;
    // 标识是否是拦截的点击地址
    protected int loadType = WebViewClientUtil.MODE_EXECUTE_CLICK;
    //加载进度条
    protected ProgressBar progressBar;
    protected LinearLayout topContainer;

    protected ShareAct shareAct; // 本页所涉及的分享信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras at all, url, source and loadType keep their field defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 获取URL
            this.url = bundle.getString(EXTRA_URL);
            this.source = bundle.getString(EXTRA_SOURCE);
            // If the extra is absent, the current value (MODE_EXECUTE_CLICK) is kept as the
            // default.
            this.loadType = bundle.getInt(EXTRA_TYPE_IS_LOAD_CLICK_URL, this.loadType);

        }
        this.context = this;
        // Registered with ExitApplication here and removed again in onDestroy.
        ExitApplication.getInstance().addActivity(this);

    }

    // 初步检测是否需要隐藏分享和跳过按钮
    protected void setupShareAndSkipButtons() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 发现有分享按钮的信息，则显示分享按钮
            if (bundle.get("SHARE_WEBVIEW") != null) {
                shareButton.setVisibility(View.VISIBLE);
                // Stored for the share button and for the share-record gating in handleMessage; a
                // later JS share callback replaces it.
                shareAct = (ShareAct) bundle.get("SHARE_WEBVIEW");

            }
            // The skip text takes precedence and hides the share button even when SHARE_WEBVIEW
            // just showed it, though shareAct stays set for JS-triggered shares.
            if (getIntent().hasExtra(EXTRA_SKIP_BUTTON_TEXT)) {
                shareButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
                skipButton.setText(bundle.getString(EXTRA_SKIP_BUTTON_TEXT));
            }
        }
    }

    /**
     * 初始化浏览器设置
     */
    protected void initWebView() {
        // Needs a layout that contains browser_webview to be set before this is called.
        webView = (CustomWebView) findViewById(R.id.browser_webview);

        //关闭缩放功能
        webView.getSettings().setSupportZoom(false);

        // 在User-Agent后追加应用标识
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + " HaiShangYouXuan");

        //载入浏览器设置
        webView.setWebChromeClient(new WebChromeClientUtil(this, handler));
        // loadType is read here once, so changing the field after initWebView does not reach the
        // client.
        webView.setWebViewClient(new WebViewClientUtil(handler, loadType));
        // Page scripts call the bridge as inAppjs; it posts back through handler, so its results
        // arrive in handleMessage on the thread that created the handler.
        webView.addJavascriptInterface(new JavaScriptInterface(this, handler, webView), "inAppjs");

        // Until this runs progressBar is null, which is why handleMessage checks it before use.
        progressBar = (ProgressBar) findViewById(R.id.browser_loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tencent stat tracking needs onResume and onPause paired, so each call mirrors the other.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // The back button steps back in WebView history, but when the current URL contains
        // "error.html" it closes the page instead of returning to the failed page.
        if (view == backButton) {
            if (webView.canGoBack()
                    && webView.getUrl().indexOf("error.html") == -1) {
                webView.goBack();
            } else {
                // 来自于推送
                if (source != null && source.equals("xingepush")) {
                    // Starting MainActivity before finishing means closing a page opened from a
                    // push lands on the main screen.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_to_right);
                } else {
                    finish();
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_to_right);
                }
            }
        } else if (view == shareButton) {
            // 分享当前活动
            if (shareAct != null) {
                share(shareAct);
            }
        } else {
            // Any other view, such as the skip button, goes to the parent, whose onClick does
            // nothing.
            super.onClick(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果返回网页前一栈
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()
                && webView.getUrl().indexOf("error.html") == -1) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out);

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any exception is caught and printed and the message is dropped, including JSON parse
        // errors, a null msg.obj and a non-numeric value in case 6. The method always returns
        // false.
        try {
            switch (msg.what) {
                case R.id.dialogDismiss:
                    if (null != progressBar) {
                        // Hides the progress bar when the dialogDismiss message arrives and shows
                        // it for dialogShow; the null check covers messages that come before
                        // initWebView.
                        progressBar.setVisibility(View.GONE);
                    }
                    break;

                case R.id.dialogShow:
                    if (null != progressBar) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.refreshTitle:
                    if (null != titleView) {
                        // The title text is msg.obj converted to a string, so msg.obj must be
                        // non-null.
                        titleView.setText(msg.obj.toString());
                    }
                    break;

                case R.id.js_callback_function:
                    LogUtils.debug(TAG, msg.obj.toString());
                    // Any JSON string containing the text "share_code" anywhere is treated as a
                    // share configuration rather than an action.
                    if (msg.obj.toString().contains("share_code")) {
                        // 说明是js请求本地处理分享的事件
                        //设置可以分享
                        shareButton.setVisibility(View.VISIBLE);
                        // optString and optInt fill missing keys with "" and 0. For example,
                        // {"share_code":"A1","share_rule":1} yields an empty title and rule 1.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        shareAct = new ShareAct();

                        shareAct.setShare_title(json.optString("share_title"));
                        shareAct.setShare_desc(json.optString("share_desc"));
                        shareAct.setShare_url(json.optString("share_url"));
                        shareAct.setShare_img(json.optString("share_img"));
                        shareAct.setShare_need2save(json.optInt("share_need2save"));
                        shareAct.setShare_code(json.optString("share_code"));
                        shareAct.setShare_rule(json.optInt("share_rule"));

                        if (shareAct != null) {
                            // 判断分享设置为具有所有权
                            if (shareAct.getShare_rule() == 1) {
                                LogUtils.debug(TAG, "该页面需要保存分享记录，以便后续相关判断");
                                //将最新的ShareModel保存在本地
                                DefaultShared.commitString("latest_share_model_json", msg.obj.toString());
                                // 配置一个现在起等待查询分享记录的状态
                                ShareHelper.getInstance().setRecordPending(true);
                            }
                        }
                    } else {
                        //包含所有js key的类
                        JavaScriptParams mJavaScriptParams = new JavaScriptParams();
                        //解析type,url,value值
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // A missing "type" gives 0, which falls to the default branch below.
                        mJavaScriptParams.setType(jsonObject.optInt("type"));
                        mJavaScriptParams.setUrl(jsonObject.optString("url"));
                        switch (mJavaScriptParams.getType()) {
                            case 1:
                                mJavaScriptParams.setValue(jsonObject.optString("value"));
                                // Under share rule 1 the action runs only if a SharedRecord with
                                // share_id equal to the share code exists. For example, code "A1"
                                // with 2 records runs it, and with none a toast and the share
                                // dialog appear instead.
                                if (shareAct != null && shareAct.getShare_rule() == 1) {
                                    // 查询当前页面的分享记录
                                    //打印出所有的分享记录
                                    RecordManager.getInstance().logAll(SharedRecord.class);
                                    List<SharedRecord> dataList = RecordManager.getInstance().queryByField(
                                            "share_id", shareAct.getShare_code(), SharedRecord.class
                                    );
                                    if (dataList != null && dataList.size() > 0) {
                                        LogUtils.debug(TAG, "关于该页面的分享记录包含**" + dataList.size() + "**条");
                                        LogUtils.debug(TAG, "该用户已获得购买该页面下商品的资格！");
                                        ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                    } else {
                                        LogUtils.debug(TAG, "关于该页面的分享记录包含**0**条");
                                        LogUtils.debug(TAG, "该用户未获得购买该页面下商品的资格！");
                                        LogUtils.debug(TAG, "弹出分享对话框给用户选择");
                                        ToastUtils.showShort(context, "请先分享给小伙伴，就可以购买啦！");
                                        share(shareAct);
                                    }
                                } else {
                                    ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                }

                                break;

                            case 7: // 分享到微信
                            case 8:
                                LogUtils.debug(TAG, "分享到微信的交互动作");
                                // optJSONObject returns null when "value" is missing or not an
                                // object; toString then throws and the catch drops the message.
                                mJavaScriptParams.setValue(jsonObject.optJSONObject("value").toString());
                                ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                break;

                            case 6:
                                mJavaScriptParams.setValue(jsonObject.optString("value"));
                                // The value must parse as an integer: 1 sends login data to the
                                // page, 2 opens coupons and 3 shows the share dialog.
                                switch (Integer.parseInt(mJavaScriptParams.getValue())) {
                                    case 1:  // 新人有礼
                                        if (UserLoginUtils.isLoggedIn()) {
                                            if (!JavaScriptInterface.isAppPage(webView.getUrl())) {
                                                // This break leaves the inner switch, so nothing is
                                                // sent to a page that
                                                // isJavaScriptInterface.isAppPage rejects.
                                                break;  // 只把用户数据交给本应用的网页
                                            }
                                            // 若已经登录了，则把五个参数传给网页
                                            JSONObject data = new JSONObject();
                                            String randomCode = UserInfoUtils.generateRandomCode(); // 验证码
                                            data.put("k", randomCode);  // 随机数
                                            // The page receives a fresh random code together with
                                            // the hash of the member id salted with that code,
                                            // alongside the other fields.
                                            data.put("t", UserInfoUtils.hashWithSalt(UserInfoUtils.getMid(), randomCode));  // 用户ID和验证码hash后的密码
                                            data.put("p", UserInfoUtils.getServerPassword());  // 服务器密码
                                            data.put("mid", UserInfoUtils.getMid());
                                            data.put("phone", UserInfoUtils.getPhone());
                                            LogUtils.debug(TAG, "新人有礼请求参数JSON");
                                            // Delivers the JSON by running the page's global
                                            // callByApp function with it as the argument.
                                            webView.loadUrl("javascript:callByApp(" + data.toString() + ")");


                                        } else {
                                            // 若未登录跳转登录Activity
                                            UserLoginUtils.startLoginActivityNoHome(context);
                                        }

                                        break;
                                    case 2: // 我的优惠券

                                        if (UserLoginUtils.isLoggedIn()) {
                                            // 登录了，就打开该Activity
                                            Intent intent = new Intent(context, CouponsManageActivity.class);
                                            startActivity(intent);
                                            // This page closes after the coupons screen opens, so
                                            // going back from there does not return here.
                                            finish();
                                            overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
                                        } else {
                                            // 未登录，跳转LoginActivity
                                            UserLoginUtils.startLoginActivityNoHome(context);
                                        }

                                        break;
                                    case 3: // 分享
                                        if (shareAct != null) {
                                            RecordManager.getInstance().logAll(SharedRecord.class);
                                            // 主动弹出分享框
                                            share(shareAct);
                                        }
                                    default:
                                        break;
                                }
                                break;

                            case 91:
                            case 92:
                                // For types 91 and 92, groupbuy_id is carried as the extra int and
                                // defaults to 0 when missing.
                                mJavaScriptParams.setExtraIntValue(jsonObject.optInt("groupbuy_id"));
                                mJavaScriptParams.setValue(jsonObject.optString("value"));
                                ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                break;

                            case 94:
                            case 96:
                                // For types 94 and 96 the value comes from "tuan_id" instead of
                                // "value".
                                mJavaScriptParams.setValue(jsonObject.optString("tuan_id"));
                                ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                break;

                            default:
                                mJavaScriptParams.setValue(jsonObject.optString("value"));
                                // This applies the same share-record gate as type 1, with a
                                // different toast.
                                if (shareAct != null && shareAct.getShare_rule() == 1) {
                                    // 查询当前页面的分享记录
                                    //打印出所有的分享记录
                                    RecordManager.getInstance().logAll(SharedRecord.class);
                                    List<SharedRecord> dataList = RecordManager.getInstance().queryByField(
                                            "share_id", shareAct.getShare_code(), SharedRecord.class
                                    );
                                    if (dataList != null && dataList.size() > 0) {
                                        LogUtils.debug(TAG, "关于该页面的分享记录包含**" + dataList.size() + "**条");
                                        LogUtils.debug(TAG, "该用户已获得操作该页面的资格！");
                                        ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                    } else {
                                        LogUtils.debug(TAG, "关于该页面的分享记录包含**0**条");
                                        LogUtils.debug(TAG, "该用户未获得操作该页面的资格！");
                                        LogUtils.debug(TAG, "弹出分享对话框给用户选择");
                                        ToastUtils.showShort(context, "请先分享给小伙伴哦！");
                                        share(shareAct);
                                    }
                                } else {
                                    ExtraUtils.handleJsAction(context, mJavaScriptParams);
                                }
                                break;
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //防止内存泄露
        if (null != webView) {
            // The WebView's children are removed before destroy, and the field is nulled so the
            // destroyed instance is no longer referenced.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        ExitApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 4096 from a child is passed on to this page's caller and this page closes as
        // well, so a chain of pages each returning 4096 closes in turn.
        if (resultCode == 4096) {
            setResult(4096);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
        }
    }

    /**
     * 执行分享活动
     */
    private void share(ShareAct shareAct) {
        // Copies title, description, image and URL from the ShareAct, with a local thumbnail image
        // type and share type 2.
        ShareModel shareModel = new ShareModel();
        shareModel.setDesc(shareAct.getShare_desc());
        shareModel.setImgType(ShareModel.ThumbnailType.LOCAL_THUMBNAIL);
        shareModel.setImgUrl(shareAct.getShare_img());
        shareModel.setTitle(shareAct.getShare_title());
        shareModel.setUrl(shareAct.getShare_url());
        shareModel.setShare_type(2);
        // 把该分享交给shareHelper处理
        ShareHelper.getInstance().showShareDialog(context, shareModel);
    }


}
