/*
 * Account screen that shows the stored phone name and the WeChat binding state, and lets the user
 * change either. The phone row opens the phone edit screen for a result. The WeChat row runs a
 * two-step bind: UmengAuthHelper first authorizes with WeChat. After the user confirms a dialog,
 * HttpInterface.bindOAuthStep2 binds the account on the server. The result is saved through
 * UserInfoUtils and the row redrawn. ButterKnife.bind in initViews must run before initData, since
 * refreshWechatState uses the bound fields.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.me.profile.EditMessagePhoneActivity;
import com.norvalia.youxuan.models.WxInfo;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengAuthHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomAuthDialog;
import com.norvalia.youxuan.views.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManageActivity extends BaseActivity {

    @Bind(R.id.am_phone)
    TextView mPhone;
    @Bind(R.id.am_wechat)
    TextView mWechat;
    @Bind(R.id.am_wechat_layout)
    View mWechatLayout;
    @Bind(R.id.account_manage_loading)
    LinearLayout mLoadingLayout;

    @OnClick(R.id.am_phone_layout)
    void onPhoneLayoutClick() {
        // Request code 2 is never checked. onActivityResult forwards every result to the auth
        // helper while WeChat is unbound.
        startActivityForResult(new Intent(context, EditMessagePhoneActivity.class), 2);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @OnClick(R.id.am_wechat_layout)
    void onWechatLayoutClick() {
        UmengAuthHelper.getInstance().bindWeChatAccount(this, new IHttpCallBack() {
            @Override
            public void onResult(int statusCode, Object object) {
                final BaseResponse response = (BaseResponse) object;
                // Status 0 means authorization succeeded. Any other status only shows the response
                // message.
                if (statusCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        final WxInfo info = new WxInfo();
                        info.wx_nickname = jsonObject.optString("nickname");
                        info.wx_sex = jsonObject.optString("sex");
                        info.wx_avatar = jsonObject.optString("avatar");
                        // The openid value is stored in wx_unionid, and that is the id sent to the
                        // server in step two.
                        info.wx_unionid = jsonObject.optString("openid");
                        final CustomAuthDialog dialog = new CustomAuthDialog(context);
                        dialog.setTitle("微信授权成功，是否继续绑定？");
                        dialog.setBindButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The progress dialog is dismissed in the step-two callback
                                // whatever the status, so it never outlives the request's
                                // callback.
                                final CustomProgressDialog progressDialog = CustomProgressDialog.show(context, "正在绑定..");
                                HttpInterface.bindOAuthStep2(context, info.wx_unionid, new IHttpCallBack() {
                                    @Override
                                    public void onResult(int statusCode, Object object) {
                                        BaseResponse response1 = (BaseResponse) object;
                                        // The server message is shown before the status is
                                        // checked, so failures also reach the user.
                                        ToastUtils.showShort(context, response1.getMessage());
                                        progressDialog.dismiss();
                                        if (statusCode == 0) {
                                            try {
                                                JSONObject jsonObject1 = new JSONObject(response1.getData());
                                                info.wx_isbind = jsonObject1.getString("is_whbind");
                                                // "1" saves the bound flag and nickname and redraws
                                                // the row. "0" saves unbound without a redraw. Any
                                                // other value changes nothing.
                                                if (info.wx_isbind.equals("1")) {
                                                    UserInfoUtils.saveWechatBound(true);
                                                    UserInfoUtils.saveWechatName(info.wx_nickname);
                                                    refreshWechatState();
                                                } else if (info.wx_isbind.equals("0")) {
                                                    UserInfoUtils.saveWechatBound(false);
                                                }
                                            } catch (JSONException je) {
                                                je.printStackTrace();
                                                ToastUtils.showShort(context, "客户端解析异常，请联系客服！");
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        ToastUtils.showShort(context, "客户端解析异常，请联系客服！");
                    }
                } else {
                    ToastUtils.showShort(context, response.getMessage());
                }
            }
        });
    }

    /**
     * Redraws the WeChat row from what UserInfoUtils has stored. When bound, the row is disabled
     * so binding can't start again, its compound drawables are removed, and it shows the saved
     * nickname or a fallback label if the name is empty. When unbound, it re-enables the row with
     * the unbound label.
     */
    final void refreshWechatState() {
        if (UserInfoUtils.isWechatBound()) {
            mWechatLayout.setEnabled(false);
            mWechat.setCompoundDrawables(null, null, null, null);
            if (!TextUtils.isEmpty(UserInfoUtils.getWechatName())) {
                mWechat.setText(UserInfoUtils.getWechatName());
            } else {
                mWechat.setText("已绑定");
            }
        } else {
            mWechatLayout.setEnabled(true);
            mWechat.setText("未绑定");
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_account_manage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        mLoadingLayout.setVisibility(View.GONE);
        mPhone.setText(UserInfoUtils.getName());
        // Placeholder label until initData calls refreshWechatState.
        mWechat.setText("未绑定");
    }

    @Override
    protected void initTitle() {
        titleText.setText("账号管理");
    }

    @Override
    public void initData() {
        refreshWechatState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the auth helper only while unbound, which is when the WeChat
        // authorization flow can be in progress.
        if (!UserInfoUtils.isWechatBound()) {
            UmengAuthHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null check because the field is only set once ButterKnife.bind has run in initViews.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }
}
