/*
 * Shows the user's invite red-packet summary (avatar, nickname, total and pending amounts, and a
 * rule page) and opens GetRedpackageActivity to claim. initViews fills the avatar and nickname
 * from UserInfoUtils and starts in the loading state. Each onResume reloads the amounts through
 * InviteRedpackageTask, whose requestInvite calls getDistPrice and records 258, 259 or 257. The
 * callback in loadInviteData stores the four amounts in fields, fills two text views and loads the
 * rule URL into the WebView. The claim button forwards those stored fields as extras, and because
 * onResume runs again on return, the summary reflects any claim made there.
 */
package com.norvalia.youxuan.controllers.main.me.redpackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.imageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请红包
 */
public class InviteRedpackageActivity extends BaseActivity {

    private CircleImageView avatar;
    private TextView nameView;
    private TextView historyMoney;
    private TextView toGetMoney;
    private TextView toGetButton;
    private WebView ruleView;
    /**
     * Set to GONE when loading fails or the device is offline, so that neither the content nor the
     * loading view is shown.
     */
    private ScrollView contentView;
    private LinearLayout loadingView;// 加载视图

    /** 累计红包 */
    private String totalPrice = "0.00";
    /** 待领取红包 */
    private String usefulPrice = "0.00";
    /** 已领取的红包 */
    private String getedPrice = "0.00";
    /** 待领明天到账的红包 */
    private String unusefulPrice = "0.00";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_invite_redpackage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatar = (CircleImageView) findViewById(R.id.invite_redpackage_avatar);
        nameView = (TextView) findViewById(R.id.invite_redpackage_name);
        historyMoney = (TextView) findViewById(R.id.invite_redpackage_history_money);
        toGetMoney = (TextView) findViewById(R.id.invite_redpackage_toget_money);
        toGetButton = (TextView) findViewById(R.id.invite_redpackage_toget_btn);
        ruleView = (WebView) findViewById(R.id.invite_redpackage_rule);
        loadingView = (LinearLayout) findViewById(R.id.invite_redpackage_loading);
        contentView = (ScrollView) findViewById(R.id.invite_redpackage_content);

        toGetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the last loaded values. Before the first successful load, or for any key
                // the response left null, these are the "0.00" defaults.
                Intent intent = new Intent(mContext, GetRedpackageActivity.class);
                intent.putExtra(GetRedpackageActivity.EXTRA_GETED_PRICE, getedPrice);
                intent.putExtra(GetRedpackageActivity.EXTRA_TOTAL_PRICE, totalPrice);
                intent.putExtra(GetRedpackageActivity.EXTRA_UNUSEFUL_PRICE, unusefulPrice);
                intent.putExtra(GetRedpackageActivity.EXTRA_USEFUL_PRICE, usefulPrice);
                startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // 初始化头像信息
        if (!TextUtils.isEmpty(UserInfoUtils.getAvatar())) {
            // An empty or null avatar path falls back to the bundled default image instead of
            // being passed to UILManager.
            UILManager.display(UserInfoUtils.getAvatar(), avatar, UILManager.avatarOptions);
        } else {
            avatar.setImageResource(R.drawable.default_user_avatar);
        }
        // 初始化用户昵称
        if (!TextUtils.isEmpty(UserInfoUtils.getNickname())) {
            nameView.setText(UserInfoUtils.getNickname());
        } else {
            nameView.setText("未设置昵称");
        }

        // Starts in the loading state; onResume shows it again and then either loads data or shows
        // the offline state.
        showLoading();
    }

    @Override
    protected void setTitleText() {
        mTitleView.setText("邀请红包");
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** 重新获取得到焦点 */
        contentView.smoothScrollTo(0, 0);
        // Scrolling to the top and taking focus happen on every resume, for example after the
        // claim screen closes.
        contentView.requestFocus();
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        // Each resume refetches, so amounts changed by a claim appear without any result passed
        // back from the claim screen.
        showLoading();
        if (NetworkUtils.isNetworkConnected(mContext)) {
            loadInviteData();
        } else {
            ToastUtils.showShort(mContext, getString(R.string.cart_no_result_offline));
            // hideLoading makes the content visible, so it is set to GONE right after. Swapping
            // these two lines would leave the old content showing offline.
            hideLoading();
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostInit() {
    }

    private void showLoading() {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void loadRule(String url) {
        // releaseWebView nulls ruleView in onDestroy, so a load callback that arrives after
        // destruction returns here instead of touching a destroyed WebView.
        if (ruleView == null) {
            return;
        }
        // 使WebView启用JavaScript
        WebSettings settings = ruleView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 设置出现放大缩小按钮
        settings.setBuiltInZoomControls(true);
        // 将缩放控件设为隐藏
        settings.setDisplayZoomControls(false);

        // 加载URL
        ruleView.loadUrl(url);
    }

    /**
     * Removes child views and destroys the WebView, then clears the field so that later loadRule
     * calls do nothing.
     */
    private void releaseWebView() {
        if (ruleView != null) {
            ruleView.removeAllViews();
            ruleView.destroy();
            ruleView = null;
        }
    }

    private void loadInviteData() {
        new InviteRedpackageTask(mContext, new ITaskCallBack() {
            @Override
            public void callback(int taskResultCode, Object taskResultObject) {
                // Loading is hidden first in every branch; the 259 and 257 branches then take the
                // content away again with GONE.
                hideLoading();
                BaseResponse resp = (BaseResponse) taskResultObject;
                if (taskResultCode == 258) {
                    try {
                        // Keys that are missing or JSON null leave the matching field at its
                        // previous value, which is "0.00" until a load sets it.
                        JSONObject json = new JSONObject(resp.getData());
                        if (!json.isNull("total_price")) {// 累计红包
                            totalPrice = json.getString("total_price");
                        }
                        if (!json.isNull("useful_price")) {// 待领取红包
                            usefulPrice = json.getString("useful_price");
                        }
                        if (!json.isNull("geted_price")) {// 已领取红包
                            getedPrice = json.getString("geted_price");
                        }
                        if (!json.isNull("unuseful_price")) {// 待领明天到账
                            unusefulPrice = json.getString("unuseful_price");
                        }
                        // 邀请规则
                        if (!json.isNull("invite_rule")) {
                            // The invite_rule value is used directly as the URL; when it is absent
                            // the WebView stays as it was.
                            loadRule(json.getString("invite_rule"));
                        }
                        // 初始化待领取金额
                        toGetMoney.setText(getString(R.string.redpackage_toget, usefulPrice));
                        // 初始化累计红包
                        historyMoney.setText(totalPrice);

                    } catch (JSONException e) {
                        // A parse error only prints the stack trace. Because the setText calls
                        // come after parsing, both text views keep their old text.
                        e.printStackTrace();
                    }
                } else if (taskResultCode == 259) {
                    // resp is non-null here, whereas in the 257 case it can be null, so only this
                    // branch reads its message.
                    contentView.setVisibility(View.GONE);
                    ToastUtils.showShort(mContext, resp.getMessage());
                } else if (taskResultCode == 257) {
                    contentView.setVisibility(View.GONE);
                    ToastUtils.showShort(mContext, "服务器异常，请联系客服");
                }
            }
        }).execute(new String[0]);
    }

    private class InviteRedpackageTask extends BaseTask<String, Void, Object> {

        Context context;

        @Override
        protected Object doInBackground(String[] params) {
            // loadInviteData passes no strings.
            return requestInvite(params);
        }

        /**
         * Only the two-argument constructor is used in this file, so the reload passes no progress
         * flag or text.
         */
        public InviteRedpackageTask(Context context) {
            super(context);
            this.context = context;
        }

        public InviteRedpackageTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
            this.context = context;
        }

        public InviteRedpackageTask(Context context, ITaskCallBack callback, boolean isProgress,
                String content) {
            super(context, callback, isProgress, content);
            this.context = context;
        }

        /**
         * Ignores params and calls getDistPrice once. Code 0 gives 258 and any other code gives
         * 259; any exception gives 257 and returns a null response.
         */
        protected BaseResponse requestInvite(String... params) {
            BaseResponse resp = null;
            try {
                resp = NetworkInterface.getInstance(context).getDistPrice();
                if (resp.getCode() == 0) {
                    resultCode = 258;
                } else {
                    resultCode = 259;
                }
            } catch (Exception e) {
                resultCode = 257;
            }
            return resp;
        }
    }

    @Override
    protected void onDestroy() {
        // releaseWebView runs after the base teardown, so the rule WebView is destroyed and
        // cleared whenever this screen is destroyed.
        super.onDestroy();
        releaseWebView();
    }
}
