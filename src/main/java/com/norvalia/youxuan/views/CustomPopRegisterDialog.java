/*
 * Shows a two-page popup that registers a user by phone number and then walks the user through
 * binding a WeChat account. The two pages sit side by side in a HorizontalScrollView. The first
 * page takes a phone number, a captcha and an invite code. The second page takes a password and a
 * nickname, and an animation on scrollX moves between them. Sending a captcha starts a 60-second
 * countdown on the send button. Register step "1" leads to the second page, register step "2" runs
 * a LoginTask, and the login opens the WeChat-bind alert. Each way through the bind flow calls
 * notifyLogin, sends the login report, registers push and calls PopRegisterCallBack.onRegister.
 * mLoadingLayout visibility, loginUser and callBack are shared across these nested callbacks.
 */
package com.norvalia.youxuan.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.callback.PopRegisterCallBack;
import com.norvalia.youxuan.controllers.loginregister.RegisterActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.models.WxInfo;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.tasks.LoginTask;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.DefaultShared;
import com.norvalia.youxuan.utils.DimenUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengAuthHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext must be an Activity for the WeChat-bind step, because showBindWechatAlert casts it to
 * Activity.
 */
public class CustomPopRegisterDialog {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private HorizontalScrollView mScrollview;

    private LayoutInflater mLayoutInflater;
    private View mContentView;
    private LinearLayout mContentLayout;
    private LinearLayout mRegisterLayout;
    private LinearLayout mSetPasswordLayout;
    private LinearLayout mLoadingLayout;
    private TextView mCancelButton;
    private EditText mAccountEditText;
    private EditText mVertifyCodeEditText;
    private EditText mInviteCodeEditText;
    private TextView mSendBtn;
    private Button mGetBtn;
    private TextView mPhoneText;
    private TextView mChangeBtn;
    private EditText mPasswordEditText;
    private EditText mNickNameEditText;
    private Button mFinishBtn;
    private MyCountDownTimer countDownTimer;

    /**
     * Width in pixels of each page and of the header image. It is also the scrollX offset that
     * shows the second page, so the layout params and both animators depend on it.
     */
    private int DIALOG_WIDTH;
    private ImageView mImgView;
    /**
     * Set only after the post-register login succeeds. showBindWechatAlert does nothing while it
     * is null.
     */
    private User loginUser;

    /**
     * Notified through onRegister after the bind flow ends in any of its completing branches. It
     * may stay null.
     */
    private PopRegisterCallBack callBack;
    private Button mGoOutBtn;

    /**
     * The whole view tree is built here, so every view field is set before show() can be called.
     */
    public CustomPopRegisterDialog(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // Worked example: a 1080 px screen with dipToPx(85) returning 255 gives a width of 825 px.
        DIALOG_WIDTH = PhoneUtils.getScreenWidth(mContext) - DimenUtils.dipToPx(mContext, 85.0F);
        mContentView = mLayoutInflater.inflate(R.layout.dialog_pop_register,null);

        mContentLayout = (LinearLayout) mContentView.findViewById(R.id.dialog_content_layout);
        mLoadingLayout = (LinearLayout) mContentView.findViewById(R.id.pop_loading);
        mCancelButton = (TextView) mContentView.findViewById(R.id.pop_cancel_btn);
        mRegisterLayout = (LinearLayout) mContentLayout.findViewById(R.id.pop_registerlayout);
        mSetPasswordLayout = (LinearLayout) mContentLayout.findViewById(R.id.pop_setpasswordlayout);

        // The window fills the screen. The card's visible size comes from DIALOG_WIDTH, which is
        // applied to the inner views below.
        mPopupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable is set because on older platform versions a PopupWindow needs one
        // to react to outside touches and the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mScrollview = (HorizontalScrollView) mContentLayout.findViewById(R.id.content_scrollview);

        // The pages are switched by animation only, so manual scrolling is blocked
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mImgView = (ImageView) mContentLayout.findViewById(R.id.dialog_image_view);
        // The image keeps a 1.93:1 ratio. With a width of 825 the height is (int) 427.46 = 427 px.
        mImgView.setLayoutParams(new LinearLayout.LayoutParams(DIALOG_WIDTH, (int) (DIALOG_WIDTH / 1.93)));
        String imageUrl = DefaultShared.getString("main_main_pop_register_image_url", "");
        // The remote image is loaded only when a URL has been stored and the network is up.
        // Otherwise the layout's own image stays in place.
        if (!TextUtils.isEmpty(imageUrl) && NetworkUtils.isNetworkConnected(mContext)) {
            // Memory and disk caching are both turned off, so the image is fetched again on every
            // load. The placeholder shows until it arrives.
            Glide.with(mContext).load(imageUrl)
                    .dontAnimate().centerCrop().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.pop_register_bg)
                    .priority(Priority.IMMEDIATE)
                    .into(mImgView);
        }

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DIALOG_WIDTH,
                LayoutParams.WRAP_CONTENT);
        // The same params object is given to both pages, so each page is exactly DIALOG_WIDTH wide
        // and a scroll of DIALOG_WIDTH moves cleanly from page one to page two.
        mRegisterLayout.setLayoutParams(linearParams);
        mSetPasswordLayout.setLayoutParams(linearParams);

        // Both pages stay visible because they are laid out side by side and switched only by
        // scrolling. The loading overlay appears only while a register request runs.
        mContentLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);// 设置布首先不显示
        mRegisterLayout.setVisibility(View.VISIBLE);
        mSetPasswordLayout.setVisibility(View.VISIBLE);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // These calls fill mSendBtn and the other view fields that the timer callbacks and click
        // handlers use. They must run before the timer can tick.
        registerview();// 注册布局
        passwordview();// 设置密码布局
        // 获取验证码计时器
        countDownTimer = new MyCountDownTimer(60000, 1000, new ITimerCounterListener() {

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and shows the retry label
                // with its normal style.
                mSendBtn.setEnabled(true);
                mSendBtn.setText("重新获取");
                mSendBtn.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
                mSendBtn.setTextColor(mContext.getResources().getColor(R.color.yx_color_cherryred));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The button stays disabled for the whole countdown, so no new captcha can be
                // requested during those 60 seconds.
                mSendBtn.setEnabled(false);
                // Elements 4 and 5 of toDigits' result for the remaining whole seconds are
                // printed side by side before "秒".
                int timerSecond[] = CalculateUtils.toDigits(millisUntilFinished / 1000);
                mSendBtn.setText(String.format("%d%d秒", timerSecond[4], timerSecond[5]));
                mSendBtn.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
                mSendBtn.setTextColor(mContext.getResources().getColor(R.color.yx_color_ccc));
            }
        });

    }

    /**
     * Wires the first page. The send button asks for a captcha and the get button submits register
     * step "1".
     */
    private void registerview() {
        mAccountEditText = (EditText) mRegisterLayout.findViewById(R.id.pop_account);
        mVertifyCodeEditText = (EditText) mRegisterLayout.findViewById(R.id.pop_vertifycode);
        mInviteCodeEditText = (EditText) mRegisterLayout.findViewById(R.id.pop_invitecode);
        mSendBtn = (TextView) mRegisterLayout.findViewById(R.id.pop_sendbtn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVertifyCodeLogic();
            }
        });

        mGetBtn = (Button) mRegisterLayout.findViewById(R.id.pop_getbtn);
        mGetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRightnowLogic();
            }
        });

    }

    /**
     * Wires the second page. The change link scrolls back to page one and the finish button
     * submits register step "2".
     */
    private void passwordview() {
        mPhoneText = (TextView) mSetPasswordLayout.findViewById(R.id.pop_phone);
        mChangeBtn = (TextView) mSetPasswordLayout.findViewById(R.id.pop_changebtn);
        // The underline flag is set on the paint directly so the link looks like a hyperlink
        // without using spanned text.
        mChangeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePhoneLogic();
            }
        });

        mPasswordEditText = (EditText) mSetPasswordLayout.findViewById(R.id.pop_password);
        mNickNameEditText = (EditText) mSetPasswordLayout.findViewById(R.id.pop_nickname);
        mFinishBtn = (Button) mSetPasswordLayout.findViewById(R.id.pop_finish_btn);
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLogic();
            }
        });

    }

    /**
     *  获取验证码逻辑
     */
    private void getVertifyCodeLogic() {

        // Checks run in this order: network, then empty phone, then phone format. Only the first
        // failing check shows a toast.
        String phone = mAccountEditText.getText().toString().trim();

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showShort(mContext, "请检查网络！");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(mContext, "请输入手机号码！");
            return;
        }
        if (!UserInfoUtils.isValidPhone(phone)) {
            ToastUtils.showShort(mContext, "请输入11位手机号码！");
            return;
        }
        if (NetworkUtils.isNetworkConnected(mContext)) {
            ITaskCallBack callback = new ITaskCallBack() {

                @Override
                public void callback(int callbackType, Object obj) {
                    BaseResponse sendResponse = (BaseResponse) obj;
                    ToastUtils.showShort(mContext, sendResponse.getMessage());
                    // The response message is toasted whatever the result. The countdown starts
                    // only on 258, so after a failure the send button stays enabled.
                    if (callbackType == 258) {
                        countDownTimer.start();// 开始倒计时
                    }
                }
            };
            // Passing true with a message asks BaseTask for its own loading dialog while the
            // captcha request runs.
            RequestCaptchaTask sendTask = new RequestCaptchaTask(mContext, callback, true, "操作中，请稍后...");
            sendTask.execute(phone, RegisterActivity.TAG);
        } else {
            ToastUtils.showShort(mContext, "请检查网络！");
        }
    }

    /**
     *  立即领取按钮逻辑
     */
    private void getRightnowLogic() {
        // The phone and captcha are trimmed, but the invite code is sent exactly as typed.
        String phone = mAccountEditText.getText().toString().trim();
        String vertifyCode = mVertifyCodeEditText.getText().toString().trim();
        String inviteCode = mInviteCodeEditText.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(mContext, "请输入手机号！");
            return;
        }
        if (TextUtils.isEmpty(vertifyCode)) {
            ToastUtils.showShort(mContext, "请输入验证码！");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showShort(mContext, "请检查网络！");
            return;
        }

        // The overlay is shown before the task starts. Every result hides it again in the
        // callback.
        mLoadingLayout.setVisibility(View.VISIBLE);
        ITaskCallBack callBack = new ITaskCallBack() {
            @Override
            public void callback(int callbackType, Object obj) {
                BaseResponse registerResponse = (BaseResponse) obj;
                mLoadingLayout.setVisibility(View.GONE);
                // 258 is the code InviteRegisterTask sets when the server answers with code 0.
                if (callbackType == 258) {
                    mNickNameEditText.requestFocus();
                    // Animates scrollX from 0 to DIALOG_WIDTH in 200 ms to bring up the password
                    // page. This is the only way forward, because touch scrolling is blocked.
                    ObjectAnimator animator = ObjectAnimator.ofInt(mScrollview, "scrollX", new int[]{0, DIALOG_WIDTH});
                    animator.setDuration(200).start();

                    // The phone is copied to page two. finishLogic later reads the number from
                    // here, not from the account field.
                    mPhoneText.setText(mAccountEditText.getText().toString().trim());

                } else {
                    // The response is null when the network call threw, so a generic network
                    // message is shown instead.
                    ToastUtils.showShort(mContext, registerResponse != null ? registerResponse.getMessage() : "请检查网络！");
                }
            }
        };
        InviteRegisterTask registerTask = new InviteRegisterTask(mContext, callBack);
        // Params follow doInBackground's order: phone, captcha, password, nickname, invite code,
        // action. Step "1" sends an empty password and nickname.
        registerTask.execute(phone, vertifyCode, "", "", inviteCode, "1");
    }

    /**
     * Reverses the forward animation from DIALOG_WIDTH back to 0 and focuses the phone field so
     * the number can be edited. Page two's phone text changes only after step "1" succeeds again.
     */
    private void changePhoneLogic() {
        mAccountEditText.requestFocus();
        ObjectAnimator animator = ObjectAnimator.ofInt(mScrollview, "scrollX", new int[]{DIALOG_WIDTH, 0});
        animator.setDuration(200).start();
    }

    /**
     * Submits register step "2" with all the fields, then logs in with the same phone and
     * password.
     */
    private void finishLogic() {
        String nickName = "";
        String password = mPasswordEditText.getText().toString();
        String invite_code = mInviteCodeEditText.getText().toString();
        // Final because the nested login callback captures it for saveName and LoginTask.
        final String mobile_phone = mPhoneText.getText().toString();
        String vertifyCode = mVertifyCodeEditText.getText().toString();
        nickName = mNickNameEditText.getText().toString();

        // Nickname is not checked, so an empty one is sent as "".
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(mContext, "请输入密码！");
            return;
        }
        if (!UserInfoUtils.isPasswordValid(password)) {
            ToastUtils.showShort(mContext, "请设置6-20位密码");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showShort(mContext, "请检查网络！");
            return;
        }

        mLoadingLayout.setVisibility(View.VISIBLE);
        ITaskCallBack callback = new ITaskCallBack() {

            @Override
            public void callback(int callbackType, Object obj) {
                mLoadingLayout.setVisibility(View.GONE);
                BaseResponse registerResponse = (BaseResponse) obj;
                // On 258 the response cannot be null, because InviteRegisterTask sets 258 only
                // after reading the response's code.
                if (callbackType == 258) {
                    try {
                        JSONObject invitemsgJson = new JSONObject(registerResponse.getData());
                        // isNull is true for both a missing key and a JSON null, so either one
                        // skips the report or the invite-message toast.
                        if (!invitemsgJson.isNull("mid")) {
                            TalkingDataHelper.getInstance().reportRegister(
                                    invitemsgJson.getString("mid"));
                        }
                        if (!invitemsgJson.isNull("ivt_msg")) {
                            ToastUtils.showShort(
                                    mContext,
                                    invitemsgJson.getString("ivt_msg"));
                        }

                        // The phone is saved as the account name before the login request is sent.
                        UserInfoUtils.saveName(mobile_phone);

                        ITaskCallBack callback = new ITaskCallBack() {
                            @Override
                            public void callback(int callbackType, Object obj) {
                                if (callbackType == 258) {
                                    BaseResponse response = (BaseResponse) obj;
                                    // loginUser must be set before showBindWechatAlert, which
                                    // returns at once while it is null. dismiss() leaves loginUser
                                    // untouched, so the alert can still use it.
                                    loginUser = JsonMapperUtils.fromJson(response.getData(), User.class);
                                    UserInfoUtils.saveUser(loginUser);
                                    showBindWechatAlert();
                                    dismiss();
                                }
                            }
                        };
                        LoginTask loginTask = new LoginTask(mContext, callback);
                        // Params are phone, password, an empty string and "1". The popup closes
                        // only when the login returns 258. On any other login result it stays open
                        // with no message.
                        loginTask.execute(mobile_phone, password, "", "1");

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(mContext, "发生错误，请联系客服");
                    }
                } else {
                    ToastUtils.showShort(mContext, registerResponse != null ? registerResponse.getMessage() : "请检查网络！");
                }
            }
        };
        InviteRegisterTask registerTask = new InviteRegisterTask(mContext, callback);
        // Step "2" resends the captcha and invite code from page one together with the password
        // and nickname.
        registerTask.execute(mobile_phone, vertifyCode, password, nickName, invite_code, "2");
    }

    /**
     * show() sets PopupFadeAnimationStyle after showing, which replaces any style set here
     * beforehand.
     */
    public void setAnimationStyle(int animationStyle) {
        if (mPopupWindow != null)
            mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void show() {
        // dismiss() clears mContentView, so showing again rebuilds the views, the PopupWindow and
        // the timer from scratch.
        if (mContentView == null) initView();
        mPopupWindow.showAtLocation(new View(mContext),
                Gravity.CENTER, 0, 0);
        mPopupWindow.setAnimationStyle(R.style.PopupFadeAnimationStyle);
        // Focus and outside-touch are changed after the window is already showing, so update() is
        // needed to apply them.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Cleanup runs only if the window is actually showing, so calling it twice is harmless.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                // Cancelling stops the timer from touching mSendBtn after the views have been torn
                // down.
                if (countDownTimer != null) countDownTimer.cancel();
                mLoadingLayout.removeAllViews();
                mRegisterLayout.removeAllViews();
                mContentLayout.removeAllViews();
                // Setting this to null marks the dialog for a rebuild by initView on the next
                // show().
                mContentView = null;
            }
        }
    }

    /**
     * The listener is attached to the current PopupWindow. A show() after dismiss() builds a new
     * window in initView, and that window has no listener.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        if (mPopupWindow != null)
            mPopupWindow.setOnDismissListener(listener);
    }

    public void setRegisterCallBack(PopRegisterCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 认证微信
     */
    public void showBindWechatAlert() {
        // Does nothing until a login has filled loginUser.
        if (null != loginUser) {
            final CustomPopDialog authDialog = new CustomPopDialog(mContext, CustomPopDialog.FULL_BUTTON_TYPE);
            authDialog.setTitle("提示");
            authDialog.setContent("请绑定微信");
            authDialog.setFullButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authDialog.dismiss();
                    // The bind helper receives mContext as an Activity, so a non-Activity context
                    // fails here with a ClassCastException.
                    UmengAuthHelper.getInstance().bindWeChatAccount((Activity) mContext, new IHttpCallBack() {

                        @Override
                        public void onResult(int statusCode, Object object) {
                            BaseResponse response = (BaseResponse) object;
                            // -2 puts the prompt back and toasts the message, so the user can try
                            // binding again.
                            if (statusCode == -2) {
                                authDialog.show();
                                ToastUtils.showShort(mContext, response.getMessage());
                            } else {
                                // 0 means the bind helper returned WeChat profile data, which is
                                // parsed and then confirmed with the server.
                                if (statusCode == 0) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getData());
                                        final WxInfo wx_info = new WxInfo();
                                        wx_info.wx_nickname = jsonObject.optString("nickname");
                                        wx_info.wx_sex = jsonObject.optString("sex");
                                        wx_info.wx_avatar = jsonObject.optString("avatar");
                                        // The unionid field is filled from the "openid" key. That
                                        // value is the one sent to bindOAuthStep2.
                                        wx_info.wx_unionid = jsonObject.optString("openid");
                                        final CustomProgressDialog bindProgress = CustomProgressDialog.show(mContext, "正在绑定..");

                                        // The progress dialog stays up until this callback runs,
                                        // and it is dismissed first in every branch.
                                        HttpInterface.bindOAuthStep2(mContext, wx_info.wx_unionid, new IHttpCallBack() {

                                            @Override
                                            public void onResult(int statusCode, Object object) {
                                                BaseResponse response = (BaseResponse) object;
                                                bindProgress.dismiss();
                                                if (statusCode == 0) {// 成功
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response.getData());
                                                        wx_info.wx_isbind = jsonObject.getString("is_whbind");
                                                        // "1" stores the bound flag with the nickname and
                                                        // "0" stores unbound. Any other value leaves the
                                                        // stored flag unchanged.
                                                        if (wx_info.wx_isbind.equals("1")) {
                                                            UserInfoUtils.saveWechatBound(true);
                                                            UserInfoUtils.saveWechatName(wx_info.wx_nickname);
                                                        } else if (wx_info.wx_isbind.equals("0")) {
                                                            UserInfoUtils.saveWechatBound(false);
                                                        }

                                                        // The completing sequence runs in this order: notify
                                                        // login, report login, register push, call
                                                        // onRegister, then show CustomPopXRZXDialog. The 996
                                                        // branch and the non-zero-status branch repeat the
                                                        // same steps.
                                                        UserLoginUtils.notifyLogin();
                                                        TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getUserId());
                                                        // The push account is the prefix plus the user id. A
                                                        // user id of 42 gives "HaiTao42".
                                                        String accountName = "HaiTao" + UserInfoUtils.getUserId();
                                                        TXPushSDKHelper.registerPush(mContext.getApplicationContext(), accountName);
                                                        if (null != callBack) {
                                                            callBack.onRegister();
                                                        }
                                                        new CustomPopXRZXDialog(mContext).show();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        ToastUtils.showShort(mContext, "客户端解析异常，请联系客服！");
                                                    }
                                                } else if (statusCode == 996) {
                                                    final CustomPopDialog unbindDialog = new CustomPopDialog(mContext, CustomPopDialog.FULL_BUTTON_TYPE);
                                                    unbindDialog.setTitle("提示");
                                                    unbindDialog.setContent(response.getMessage());
                                                    unbindDialog.setFullButton("知道了", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            unbindDialog.dismiss();

                                                            UserLoginUtils.notifyLogin();
                                                            TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getUserId());
                                                            String accountName = "HaiTao" + UserInfoUtils.getUserId();
                                                            TXPushSDKHelper.registerPush(mContext.getApplicationContext(), accountName);
                                                            if (null != callBack) {
                                                                callBack.onRegister();
                                                            }
                                                            new CustomPopXRZXDialog(mContext).show();
                                                        }
                                                    });
                                                    unbindDialog.show();
                                                } else {
                                                    ToastUtils.showShort(mContext, "请绑定微信");
                                                    authDialog.show();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showShort(mContext, "客户端解析异常，请联系客服！");
                                    }
                                } else {
                                    // For any status other than -2 or 0, the server message is
                                    // shown. Acknowledging it finishes the login steps without
                                    // binding.
                                    final CustomPopDialog dialog = new CustomPopDialog(
                                            mContext, CustomPopDialog.FULL_BUTTON_TYPE);
                                    dialog.setTitle("提示");
                                    dialog.setContent(response.getMessage());
                                    dialog.setFullButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                            UserLoginUtils.notifyLogin();
                                            TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getUserId());
                                            String accountName = "HaiTao" + UserInfoUtils.getUserId();
                                            TXPushSDKHelper.registerPush(mContext.getApplicationContext(), accountName);
                                            if (null != callBack) {
                                                callBack.onRegister();
                                            }
                                            new CustomPopXRZXDialog(mContext).show();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    });
                }
            });
            authDialog.show();
        }
    }

    /**
     * Inner class that runs the register call off the UI thread. It is used for both step "1" and
     * step "2".
     */
    private class InviteRegisterTask extends BaseTask<String, Void, BaseResponse> {
        /**
         * Stays null if the network call throws before assigning it, and that null is what reaches
         * the callbacks.
         */
        BaseResponse response;
        public final String TAG = InviteRegisterTask.class.getSimpleName();

        public InviteRegisterTask(Context context) {
            super(context);
        }

        public InviteRegisterTask(Context context, ITaskCallBack callBack) {
            super(context, callBack);
        }

        public InviteRegisterTask(Context context, ITaskCallBack callBack, boolean showLoadingDialog,
                                  String loadingMsg) {
            super(context, callBack, showLoadingDialog, loadingMsg);
        }

        @Override
        protected BaseResponse doInBackground(String... params) {
            // Expects exactly six params in this fixed order. A shorter array throws
            // ArrayIndexOutOfBoundsException before the try block.
            String mobile_phone = params[0];
            String captcha = params[1];
            String password = params[2];
            String nick_name = params[3];
            String invite_code = params[4];
            String action = params[5];

            try {
                response = NetworkInterface.getInstance(mContext)
                        .register(mobile_phone, captcha, password, nick_name, invite_code, action);
                // Sets 258 for server code 0, 259 for any other code and 257 for an exception. The
                // callbacks in this popup test only for 258.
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

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);
        }
    }
}
