/*
 * Handles phone-number login with an SMS verification code. onGetVercode checks the number and
 * asks for a code, starting the shared 60-second countdown on the send button when the reply
 * status is 258. onLogin sends the number and code, saves the returned user, and for a user not
 * bound to WeChat runs showBindWechatDialog, which authorizes WeChat and sends a second bind
 * request. The completing paths call setupLoginAccount and then navigateAfterLogin, which opens
 * MainActivity or returns RESULT_OK according to goToHome.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.callback.ITimerCounterListener;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.models.WxInfo;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.CalculateUtils;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.MyCountDownTimer;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengAuthHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;
import com.norvalia.youxuan.views.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User Login Activity
 *
 */
public class LoginActivity extends BaseActivity {

    /**
     * Tags the debug log lines and is passed as the second execute argument of RequestCaptchaTask.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * 登录成功后是否跳转Home页面
     */
    public static final String IS_GO2_HOME_EXTRA = "IsGo2Home";

    /**
     * False until initData reads IS_GO2_HOME_EXTRA, so without that extra navigateAfterLogin
     * finishes with RESULT_OK instead of opening MainActivity.
     */
    private boolean goToHome;

    /**
     * These four fields are package-private because LoginActivity$$ViewBinder, in the same
     * package, assigns and clears them directly; they are null until bindViews runs.
     */
    @Bind(R.id.login_user_input_phone)
    EditText mPhone;
    @Bind(R.id.login_vertifycode_text)
    TextView mSendBtn;
    @Bind(R.id.login_user_input_autocode)
    EditText mVerCode;
    @Bind(R.id.main_topbar_right)
    LinearLayout mRegisterBtn;

    /**
     * Created once in initData and shared by the send-code callback, which starts it, and
     * onDestroy, which cancels it.
     */
    private MyCountDownTimer countDownTimer;

    /**
     * Checks run in order: connectivity, empty number, then UserInfoUtils.isValidPhone, so an
     * offline device gets the network toast even with an empty field, and a number isValidPhone
     * rejects gets the 11-digit toast.
     */
    @OnClick(R.id.login_vertifycode_text)
    void onGetVercode() {
        String userName = mPhone.getText().toString().trim();

        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showShort(context, "请检查网络！");
        } else if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort(context, "请输入手机号码！");
        } else if (UserInfoUtils.isValidPhone(userName)) {
            if (NetworkUtils.isNetworkConnected(context)) {
                new RequestCaptchaTask(context, new ITaskCallBack() {
                    @Override
                    public void callback(int statusCode, Object resultObj) {
                        // The result is cast to BaseResponse without a check, and its message is
                        // shown for every status, successful or not.
                        BaseResponse response = (BaseResponse)resultObj;

                        ToastUtils.showShort(context, response.getMessage());

                        // 若发送短信成功，则倒计时60s后重新获取验证码
                        if (statusCode == 258) {
                            // Only status 258 starts the resend countdown; countDownTimer must
                            // already exist from initData, and its onTick keeps the button
                            // disabled while it runs.
                            countDownTimer.start();
                        }
                    }
                }, true, "操作中，请稍后...").execute(userName, TAG);
            } else {
                ToastUtils.showShort(context, "请检查网络！");
            }
        } else {
            ToastUtils.showShort(context, "请输入11位手机号码！");
        }
    }

    /**
     * Requires a non-empty number, a non-empty code and a connection before calling loginUser with
     * the number, an empty third argument, the code and "2"; a failed check only shows a toast.
     */
    @OnClick(R.id.login_user_login_auto_button)
    void onLogin() {
        String userName = mPhone.getText().toString().trim();
        String veryCode = mVerCode.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort(context, "请输入手机号！");
        } else if (TextUtils.isEmpty(veryCode)) {
            ToastUtils.showShort(context, "请输入验证码！");
        } else {
            if (!NetworkUtils.isNetworkConnected(context)) {
                ToastUtils.showShort(context, context.getString(R.string.cart_no_result_offline));
                return;
            }
            HttpInterface.loginUser(context, userName, "", veryCode, "2", new IHttpCallBack() {
                @Override
                public void onResult(int statusCode, Object resultObj) {
                    BaseResponse response = (BaseResponse)resultObj;

                    // Status 0 means success; any other status shows the server message and leaves
                    // the user here to try again.
                    if (statusCode == 0) {
                        try {
                            // Parsing, saving and the bind check share one try block: a mapping
                            // error, or a null user or null is_bindwchat reaching equals, ends in
                            // the generic parse toast, and in the null cases saveUser has already
                            // run.
                            User user = JsonMapperUtils.fromJson(response.getData(), User.class);
                            UserInfoUtils.saveUser(user);

                            // With "0" login is not completed here; setupLoginAccount and
                            // navigation wait for the outcome of the bind dialog.
                            if (user.getIs_bindwchat().equals("0")) {
                                // 提示用户绑定微信
                                showBindWechatDialog(user);
                            } else {
                                ToastUtils.showShort(context, response.getMessage());

                                // 设置登陆账号
                                setupLoginAccount();
                                navigateAfterLogin();
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(context, "客户端解析异常，请联系客服");
                        }
                    } else {
                        ToastUtils.showShort(context, response.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Opens registration without finishing this activity, so going back returns to the login form.
     */
    @OnClick(R.id.main_topbar_right)
    void onRegister() {
        Intent intent = new Intent(context, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating mSendBtn after destruction; the null check
        // covers an activity destroyed before initData created the timer.
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Fills the four bound fields through LoginActivity$$ViewBinder and attaches the click
        // handlers; initData uses mRegisterBtn, so this must happen before it.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitle() {
        titleView.setText("手机号登录");
    }

    @Override
    public void initData() {
        // Without the extra, goToHome keeps its current value: false on first launch, or whatever
        // an earlier intent set when onNewIntent delivers one lacking it.
        if (getIntent().hasExtra(IS_GO2_HOME_EXTRA)) {
            goToHome = getIntent().getBooleanExtra(IS_GO2_HOME_EXTRA, true);
        }
        // The first call builds a 60000 ms timer that ticks every 1000 ms. This method also runs
        // again from onNewIntent, which keeps the existing timer.
        mRegisterBtn.setVisibility(View.VISIBLE);
        if (countDownTimer == null) countDownTimer = new MyCountDownTimer(60000, 1000, new ITimerCounterListener() {
            @Override
            public void onFinish() {
                // Runs when the 60 s elapse: re-enables the button with resend text and the normal
                // background and colour, undoing onTick's styling.
                mSendBtn.setEnabled(true);
                mSendBtn.setText("重新获取");
                mSendBtn.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
                mSendBtn.setTextColor(context.getResources().getColor(R.color.yx_color_cherryred));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick means no second code request can come from this button
                // until onFinish.
                mSendBtn.setEnabled(false);
                // Dividing by 1000 truncates, so 45999 ms left gives 45; the label joins elements
                // 4 and 5 of CalculateUtils.toDigits of that value, then the seconds suffix.
                int[] times = CalculateUtils.toDigits(millisUntilFinished/1000);
                mSendBtn.setText(String.format("%d%d秒", times[4], times[5]));
                mSendBtn.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
                mSendBtn.setTextColor(context.getResources().getColor(R.color.yx_color_ccc));
            }
        });
    }

    /**
     * Both branches finish this screen with the same transition; with goToHome it opens
     * MainActivity first, otherwise it sets RESULT_OK so a caller waiting for a result learns the
     * login succeeded.
     */
    private void navigateAfterLogin() {
        if (goToHome) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out);
        }
    }

    /**
     * 提示绑定微信
     */
    private void showBindWechatDialog(final User user) {
        // A null user shows nothing, so login then never completes from this call.
        if (user != null) {
            // bindDialog stays referenced by the nested callbacks, which show it again when
            // authorization returns -2 or the second bind step fails with a code other than 996,
            // so the user can retry.
            final CustomPopDialog bindDialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
            bindDialog.setTitle("提示");
            bindDialog.setContent("请绑定微信");
            bindDialog.setFullButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindDialog.dismiss();
                    UmengAuthHelper.getInstance().bindWeChatAccount(LoginActivity.this, new IHttpCallBack() {
                        @Override
                        public void onResult(int statusCode, Object resultObj) {
                            BaseResponse response = (BaseResponse)resultObj;
                            // A status of -2 shows the prompt again with the returned message and
                            // completes nothing.
                            if (statusCode == -2) {
                                bindDialog.show();

                                ToastUtils.showShort(context, response.getMessage());
                            } else {
                                // The progress dialog opens for every status other than -2; the
                                // bind callback, the exception handler or the non-zero branch
                                // below dismisses it.
                                final CustomProgressDialog dialog
                                        = CustomProgressDialog.show(context, "正在绑定..");
                                if (statusCode == 0) {
                                    try {
                                        JSONObject object = new JSONObject(response.getData());
                                        final WxInfo wxInfo = new WxInfo();
                                        // optString does not throw for a missing key, so an absent
                                        // field does not abort the bind while a malformed data
                                        // string does.
                                        wxInfo.wx_nickname = object.optString("nickname");
                                        wxInfo.wx_sex = object.optString("sex");
                                        wxInfo.wx_avatar = object.optString("avatar");
                                        wxInfo.wx_unionid = object.optString("openid");

                                        // Only the openid value, held in wx_unionid, is sent; the
                                        // nickname is kept for saving if the bind succeeds.
                                        HttpInterface.bindOAuthStep2(context, wxInfo.wx_unionid, new IHttpCallBack() {
                                            @Override
                                            public void onResult(int statusCode, Object resultObj) {
                                                dialog.dismiss();

                                                BaseResponse response = (BaseResponse)resultObj;
                                                if (statusCode == 0) {
                                                    try {
                                                        JSONObject object = new JSONObject(response.getData());
                                                        // getString, unlike optString, throws if is_whbind
                                                        // is absent, which lands in the JSONException toast
                                                        // without completing login.
                                                        wxInfo.wx_isbind = object.getString("is_whbind");
                                                        // 微信绑定成功
                                                        if (wxInfo.wx_isbind.equals("1")) {
                                                            UserInfoUtils.saveWechatBound(true);
                                                            UserInfoUtils.saveWechatName(wxInfo.wx_nickname);
                                                        } else if (wxInfo.wx_isbind.equals("0")){
                                                            UserInfoUtils.saveWechatBound(false);
                                                        }
                                                        // 设置登陆账号
                                                        setupLoginAccount();
                                                        // 跳转
                                                        navigateAfterLogin();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        ToastUtils.showShort(context, "客户端解析数据异常，请联系客服！");
                                                    }
                                                } else {
                                                    // Code 996 shows the server message, and
                                                    // acknowledging it completes login without a bind;
                                                    // any other failure toasts and reopens the bind
                                                    // prompt.
                                                    if (response.getCode() == 996) {
                                                        // This local dialog hides the outer progress
                                                        // dialog's name; that one was already dismissed at
                                                        // the top of this callback.
                                                        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
                                                        dialog.setTitle("提示");
                                                        dialog.setContent(response.getMessage());
                                                        dialog.setFullButton("知道了", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                                // 设置登陆账号
                                                                setupLoginAccount();
                                                                // 跳转
                                                                navigateAfterLogin();
                                                            }
                                                        });
                                                        dialog.show();
                                                    } else {
                                                        ToastUtils.showShort(context, "请绑定微信");
                                                        bindDialog.show();
                                                    }
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        // A parse failure closes the progress dialog and leaves
                                        // the user here with no prompt to retry.
                                        dialog.dismiss();
                                        ToastUtils.showShort(context, "客户端解析异常，请联系客服！");
                                    }
                                } else {
                                    // An authorization status other than 0 and -2 shows the
                                    // message, and acknowledging it completes login unbound.
                                    dialog.dismiss();

                                    final CustomPopDialog resultDialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
                                    resultDialog.setTitle("提示");
                                    resultDialog.setContent(response.getMessage());
                                    resultDialog.setFullButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            resultDialog.dismiss();
                                            // 设置登陆账号
                                            setupLoginAccount();
                                            // 跳转
                                            navigateAfterLogin();
                                        }
                                    });
                                    resultDialog.show();
                                }
                            }
                        }
                    });
                }
            });
            bindDialog.show();
        }
    }

    /**
     * App账号登录成功，可能没有绑定微信，也要推送到账号上
     * 并且要向TalkingData统计账号
     */
    private void setupLoginAccount() {
        // 推送注册账号，在登录之前调用
        String accountId = "HaiTao" + UserInfoUtils.getMid();
        // With a stored mid of 1024 the push account becomes "HaiTao1024"; the same mid is
        // reported below.
        LogUtils.debug(TAG, "register xg push sdk account:" + accountId);
        TXPushSDKHelper.registerPush(getApplicationContext(), accountId);
        // The name comes from the input field, so this must run while the field still holds the
        // number used to log in.
        UserInfoUtils.saveName(mPhone.getText().toString().trim());
        UserLoginUtils.setLoggedIn();
        TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getMid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent() invoked !");
        // 刷新Activity
        setIntent(intent);
        // setIntent comes first because initData reads getIntent for the home flag; the timer is
        // kept, so a running countdown continues.
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed;

        // An activity's onTouchEvent only sees touches no view consumed, so a tap on empty screen
        // area hides the keyboard; ACTION_DOWN is always reported as consumed, and other actions
        // get default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // 点击了屏幕，隐藏键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            eventConsumed = true;
        } else {
            eventConsumed = super.onTouchEvent(event);
        }

        return eventConsumed;
    }
}
