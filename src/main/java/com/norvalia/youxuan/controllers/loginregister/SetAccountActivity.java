/*
 * Final account-setup step of phone registration: the user enters a nickname and a password, and
 * the phone number and verification code arrive as Intent extras. Confirm checks the input and the
 * network, fetches the WeChat profile through UmengAuthHelper, and registers with the server. On
 * success it saves the returned identifiers and logs in with loginWithAccount. A successful login
 * opens MainActivity, and a failed one falls back to LoginActivity. The view fields bound in
 * initViews and the passwordVisible flag are shared by the listeners and the nested callbacks.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.LoginTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UmengAuthHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登陆注册Activity
 */
public class SetAccountActivity extends BaseActivity {
    /**
     * Log tag built from the simple class name; it is used when logging the push account after a
     * successful login.
     */
    public final static String TAG = SetAccountActivity.class.getSimpleName();

    /**
     * 密码输入框
     */
    private EditText passwordInput;
    /**
     * 账户输入框
     */
    private EditText accountInput;
    /**
     * 确定按钮
     */
    private Button confirmButton;
    /**
     * 密码可视
     */
    private LinearLayout passwordEyeLayout;
    /**
     * Icon inside passwordEyeLayout, swapped between the show and hide drawables so it always
     * matches passwordVisible.
     */
    private ImageView passwordEyeIcon;
    /**
     * 加载进度条
     */
    private LinearLayout loadingView;
    /**
     * 密码可视状态
     */
    private boolean passwordVisible = false;

    /**
     * 初始化布局文件
     */
    @Override
    public void initLayout() {
        // The layout must contain every id looked up in initViews, because findViewById returns
        // null for an absent id and the later calls on that field would then throw.
        setContentView(R.layout.activity_set_passwd);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        // Base setup runs first, then this screen's views are bound; the listeners and callbacks
        // below dereference these fields, so binding must happen before they fire.
        super.initViews();
        passwordInput = (EditText) findViewById(R.id.login_user_input_passwd);
        confirmButton = (Button) findViewById(R.id.register_confirm_button);
        accountInput = (EditText) findViewById(R.id.login_user_input_account);
        passwordEyeLayout = (LinearLayout) findViewById(R.id.login_passwd_eye_layout);
        passwordEyeIcon = (ImageView) findViewById(R.id.login_passwd_eye);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        // The loading panel starts hidden and nothing in this class shows it again.
        loadingView.setVisibility(View.GONE);
        View part1 = findViewById(R.id.login_user_part1);

        // Screen height in pixels of the default display; only tall screens get the extra top
        // margin below.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        float density = context.getResources().getDisplayMetrics().density;
        // Example: a height of 1920 gives a top margin of (int)(1920 * 0.155) = (int)297.6 = 297
        // px, while 1000 or less leaves the layout margin untouched.
        if (height > 1000) {
            // The cast assumes part1 sits directly in a FrameLayout; any other parent type would
            // throw ClassCastException here.
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) part1
                    .getLayoutParams();
            params1.setMargins(0, (int) (height * 0.155), 0, 0);
            part1.setLayoutParams(params1);
        }
    }

    /**
     * 初始化标题
     */
    @Override
    protected void initTitle() {
        // Fixed screen title, written into the title view that the base class provides.
        titleView.setText("账户设置");
    }

    /**
     * 初始化监听事件
     */
    @Override
    public void initListeners() {
        // Toggles password visibility on each tap of the eye area, flipping the flag, the icon and
        // the input type together so the three never disagree.
        passwordEyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordEyeIcon
                            .setImageResource(R.drawable.login_showpasswd_icon);
                    // The visible-password variation shows plain characters while still keeping
                    // the field as a password-style text input.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text after each toggle.
                    passwordInput.setSelection(passwordInput.length());
                } else {
                    passwordVisible = false;
                    passwordEyeIcon
                            .setImageResource(R.drawable.login_hidepasswd_icon);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both phone and vercode extras are required; invite_code is optional, and
                // Bundle.getString returns null when it is absent, so that null reaches
                // registerUser.
                if (getIntent().hasExtra("phone")
                        && getIntent().hasExtra("vercode")) { // 检验参数
                    final String inputPasswd = passwordInput.getText()
                            .toString();
                    final String phone = getIntent().getExtras().getString(
                            "phone");
                    final String vercode = getIntent().getExtras().getString(
                            "vercode");
                    final String inviteCode = getIntent().getExtras().getString(
                            "invite_code");
                    final String account = accountInput.getText().toString();
                    // Checks run in order (nickname empty, password empty, password length,
                    // network); the first failure shows its toast and stops without any remote
                    // call.
                    if (TextUtils.isEmpty(account)) {
                        ToastUtils.showShort(context, "请输入昵称！");
                        return;
                    }
                    if (TextUtils.isEmpty(inputPasswd)) {
                        ToastUtils.showShort(context, "请输入密码！");
                        return;
                    }
                    if (!UserInfoUtils.isValidPasswordLength(inputPasswd)) {
                        ToastUtils.showShort(context, "请设置6-20位密码");
                        return;
                    }
                    // Connectivity is checked last, so a user with bad input sees the input
                    // message even when offline.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        ToastUtils.showShort(context, "请检查网络！");
                        return;
                    } else {
                        // 获取第三方用户信息并注册
                        UmengAuthHelper.getInstance().fetchWeChatInfo(
                                SetAccountActivity.this, new IHttpCallBack() {
                                    // Status 0 means the third-party profile was fetched and the
                                    // object is a string map; any other status is treated as a
                                    // failure response.
                                    @SuppressWarnings("unchecked")
                                    @Override
                                    public void onResult(int status,
                                            Object object) {
                                        if (status == 0) {
                                            Map<String, String> userInfo = (Map<String, String>) object;
                                            // Keys unionid, gender and profile_image_url are read
                                            // from the profile map; a missing key yields null,
                                            // which is passed on to the registration unchanged.
                                            String iD = userInfo.get("unionid");
                                            String gender = userInfo
                                                    .get("gender");
                                            String icon = userInfo
                                                    .get("profile_image_url");
                                            // The registration request combines the form values,
                                            // the extras from the previous step and the three
                                            // profile values; its callback decides between saving
                                            // and logging in, or showing an error dialog.
                                            HttpInterface.registerUser(context,
                                                    phone, vercode,
                                                    inputPasswd, account,
                                                    inviteCode, iD, gender,
                                                    icon,
                                                    new IHttpCallBack() {
                                                        @Override
                                                        public void onResult(
                                                                int status,
                                                                Object object) {
                                                            // The cast happens before the status check because
                                                            // both branches read the BaseResponse, either its
                                                            // data or its message.
                                                            final BaseResponse response = (BaseResponse) object;
                                                            if (status == 0) {
                                                                try {
                                                                    // The response data is parsed as JSON; getString
                                                                    // throws if mid, p or phone is missing, which lands
                                                                    // in the catch below, so nothing after that point is
                                                                    // saved and no login is attempted.
                                                                    JSONObject obj = new JSONObject(
                                                                            response.getData());
                                                                    // These locals shadow the outer finals and re-read
                                                                    // the fields and the extras at response time, so the
                                                                    // saved nickname and password are whatever the
                                                                    // fields hold when the reply arrives.
                                                                    final String inputPasswd = passwordInput
                                                                            .getText()
                                                                            .toString();
                                                                    final String phone = getIntent()
                                                                            .getExtras()
                                                                            .getString(
                                                                                    "phone");
                                                                    final String account = accountInput
                                                                            .getText()
                                                                            .toString();
                                                                    // The registration is reported to analytics with the
                                                                    // server-issued mid before any local data is stored.
                                                                    TalkingDataHelper
                                                                            .getInstance()
                                                                            .reportRegister(
                                                                                    obj.getString("mid"));
                                                                    // Server values (mid, p, phone) and local values
                                                                    // (nickname, phone as name, typed password) are all
                                                                    // stored before login, which reads the mid back for
                                                                    // the push account.
                                                                    UserInfoUtils
                                                                            .saveMid(obj
                                                                                    .getString("mid"));
                                                                    UserInfoUtils
                                                                            .saveServerPassword(obj
                                                                                    .getString("p"));
                                                                    UserInfoUtils
                                                                            .savePhone(obj
                                                                                    .getString("phone"));
                                                                    UserInfoUtils
                                                                            .saveNickname(account);
                                                                    UserInfoUtils
                                                                            .saveName(phone);
                                                                    UserInfoUtils
                                                                            .savePassword(inputPasswd);
                                                                    // Login uses the phone number as the account, not
                                                                    // the nickname entered on this screen.
                                                                    loginWithAccount(
                                                                            phone,
                                                                            inputPasswd);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    ToastUtils
                                                                            .showShort(
                                                                                    context,
                                                                                    "数据异常，请联系客服！");
                                                                }
                                                            } else {
                                                                // Server rejection: a single-button dialog shows the
                                                                // server's message and is dismissed by its only
                                                                // button.
                                                                final CustomPopDialog dialog = new CustomPopDialog(
                                                                        context,
                                                                        CustomPopDialog.FULL_BUTTON_TYPE);
                                                                dialog.setTitle("注册失败");
                                                                dialog.setContent(response
                                                                        .getMessage());
                                                                dialog.setFullButton(
                                                                        "知道了",
                                                                        new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    View view) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                                dialog.show();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Profile-fetch failure: the object is cast to
                                            // BaseResponse and its message is shown in the same
                                            // style of failure dialog.
                                            final BaseResponse response = (BaseResponse) object;
                                            final CustomPopDialog dialog = new CustomPopDialog(
                                                    context,
                                                    CustomPopDialog.FULL_BUTTON_TYPE);
                                            dialog.setTitle("注册失败");
                                            dialog.setContent(response
                                                    .getMessage());
                                            dialog.setFullButton("知道了",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            dialog.show();
                                        }
                                    }
                                });
                    }
                } else { // 参数缺少
                    // Reached when this screen is opened without the phone or vercode extras;
                    // nothing is validated or sent.
                    ToastUtils.showShort(context, "客户端参数错误");
                }
            }
        });
    }

    /**
     * 登陆账户
     * 
     * @param inputAccount
     *            输入账户
     * @param inputPasswd
     *            输入密码
     */
    private void loginWithAccount(String inputAccount, String inputPasswd) {
        // Runs LoginTask asynchronously with the account, the password, an empty string and "1";
        // the callback receives a status code and the response object.
        new LoginTask(context, new ITaskCallBack() {

            @Override
            public void callback(int status, Object object) {
                // A null response means no usable reply, so only a toast is shown and the user
                // stays on this screen.
                if (object == null) {
                    ToastUtils.showShort(context, "请求异常，请联系客服！");
                    return;
                }
                // The server message is shown for every non-null response, before the status is
                // checked.
                BaseResponse response = (BaseResponse) object;
                ToastUtils.showShort(context, response.getMessage());
                // 258: 登录成功
                if (status == 258) {
                    try {
                        // The user model is parsed from the response data and stored; a parse
                        // failure skips push registration, navigation and the logged-in flag, and
                        // shows a toast instead.
                        UserInfoUtils.saveUser(JsonMapperUtils.fromJson(
                                response.getData(), User.class));
                        // Push account name is a fixed prefix plus the stored mid; for example, a
                        // mid of 123 gives HaiTao123.
                        final String xgAccount = "HaiTao"
                                + UserInfoUtils.getMid();
                        LogUtils.debug(TAG, "register xg push sdk account:"
                                + xgAccount);
                        TXPushSDKHelper.registerPush(
                                SetAccountActivity.this.getApplicationContext(),
                                xgAccount);
                        // The logged-in flag is set only after the user is saved and push is
                        // registered, and only then is the login reported to analytics.
                        UserLoginUtils.setLoggedIn();
                        TalkingDataHelper.getInstance().reportLogin(
                                UserInfoUtils.getMid());
                        ToastUtils.showShort(context, response.getMessage());
                        // Opens the main screen and finishes this one so Back does not return to
                        // account setup, fading in over a slide-out.
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fade_in,
                                R.anim.slide_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(context, "登录异常，请联系客服！");
                    }
                } else {
                    // Any status other than 258 sends the user to the login screen, where the
                    // account just registered can be used.
                    goToLogin();
                    ToastUtils.showShort(context, "登录异常，请重新登录！");
                }
            }

        }, true, "正在登录中，请稍候...").execute(inputAccount, inputPasswd, "", "1");
    }

    /**
     * Opens LoginActivity with CLEAR_TOP, so if an instance already exists in the task, the
     * activities above it are finished and that instance is reused; the animation slides in from
     * the left.
     */
    public void goToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach this method; a press on empty space closes the soft
        // keyboard.
        boolean consumed = false;
        final int action = event.getAction();
        // Only ACTION_DOWN is handled here; returning true for it keeps the gesture's later events
        // coming to this activity.
        if (action == MotionEvent.ACTION_DOWN) {
            // Both the focused view and its window token are checked, since
            // hideSoftInputFromWindow needs a live token.
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                // 关闭输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // 当返回true时表示该事件已经被处理，不能够继续传递
            consumed = true;
        } else {
            // Move, up and other actions fall back to the default Activity handling.
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is also passed to UmengAuthHelper, so results from screens
        // launched during the WeChat profile fetch reach that helper.
        super.onActivityResult(requestCode, resultCode, data);
        UmengAuthHelper.getInstance().handleActivityResult(requestCode,
                resultCode, data);
    }
}
