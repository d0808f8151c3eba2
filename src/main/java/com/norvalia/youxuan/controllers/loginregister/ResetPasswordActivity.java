/*
 * Sets a new password for the phone and captcha passed in the launching intent's "phone" and
 * "vercode" extras, then signs in with that password. The eye button switches the password field
 * between hidden and visible text. The confirm button checks the extras, the password and the
 * network, then sends a "findpassword" request through RegisterTask. On code 258 its callback
 * calls login, which runs LoginTask. On a further 258, login stores the user, registers push,
 * reports the login and opens MainActivity; any other login code returns to LoginActivity.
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
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.main.MainActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.LoginTask;
import com.norvalia.youxuan.tasks.RegisterTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

public class ResetPasswordActivity extends BaseActivity{

    public static final String TAG = ResetPasswordActivity.class.getSimpleName();

    private EditText passwordInput;
    private ImageView eyeIcon;
    private LinearLayout eyeLayout;
    private Button loginButton;
    private ITaskCallBack callBack;
    /**
     * Starts false, so the first tap on the eye switches the field to visible text and the next
     * tap switches it back.
     */
    private boolean passwordVisible=false;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_reset_password);

    }
    @Override
    protected void initTitle() {
        titleText.setText("重置密码");
    }
    @Override
    public void initListeners() {

        // initListeners dereferences eyeLayout and loginButton, so it depends on initViews having
        // bound them first.
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!passwordVisible){
                    passwordVisible=true;
                    eyeIcon.setImageResource(R.drawable.login_showpasswd_icon);
                    // setSelection after each input-type change puts the cursor at the end of the
                    // existing text.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                }else{
                    passwordVisible=false;
                    eyeIcon.setImageResource(R.drawable.login_hidepasswd_icon);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.length());
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both extras must be present, or nothing is sent. The password is not trimmed, so
                // leading and trailing spaces count toward the length check in
                // isValidPasswordLength.
                if(getIntent().hasExtra("phone")&&getIntent().hasExtra("vercode")){
                    final String phone=getIntent().getExtras().getString("phone");
                    final String vercode=getIntent().getExtras().getString("vercode");
                    String password=passwordInput.getText().toString();
                    if(TextUtils.isEmpty(password)){
                        ToastUtils.showShort(context, "请输入密码！");
                        return;
                    }
                    if(!UserInfoUtils.isValidPasswordLength(password)){
                        ToastUtils.showShort(context, "请设置6-20位密码");
                        return;
                    }
                    if(NetworkUtils.isNetworkConnected(context)){
                        // Arguments are the action name, phone, captcha and new password, in that
                        // order. The callBack field is read at click time, so its assignment
                        // further down still applies.
                        new RegisterTask(context, callBack, true, "请稍候...").execute("findpassword",phone,vercode,password);
                    }else{
                        ToastUtils.showShort(context, "请检查网络！");
                    }
                }else{
                    ToastUtils.showShort(context, "客户端参数错误！");
                }

            }
        });
        // The server message is shown for every code before the switch. On 258 the new password is
        // used to log in, 257 adds a fixed data-error toast, and other codes show only the
        // message.
        callBack = new ITaskCallBack() {
            @Override
            public void callback(int errorCode, Object data) {
                if(data==null){
                    ToastUtils.showShort(context, "请求异常，请联系客服");
                    return;
                }
                BaseResponse response=(BaseResponse)data;
                ToastUtils.showShort(context, response.getMessage());
                switch (errorCode) {
                    case 258:
                        try {
                            String password=passwordInput.getText().toString();
                            String phone=getIntent().getExtras().getString("phone");
                            // login only starts an asynchronous task, so savePassword and saveName
                            // run right after it starts, not after the login result arrives.
                            // getExtras() is non-null here because this callback only follows a
                            // click that found both extras.
                            login(phone, password);
                            UserInfoUtils.savePassword(password);
                            UserInfoUtils.saveName(phone);
                        }catch(Exception e){
                            e.printStackTrace();
                            ToastUtils.showShort(context, "数据异常，请联系客服");
                        }
                        break;
                    case 257:
                        ToastUtils.showShort(context, "数据异常，请联系客服");
                        break;
                }
            }
        };
    }
    @Override
    protected void initViews() {
        super.initViews();
        eyeLayout=(LinearLayout)findViewById(R.id.login_passwd_eye_layout);
        eyeIcon=(ImageView)findViewById(R.id.login_passwd_eye);
        passwordInput=(EditText)findViewById(R.id.login_user_input_passwd);
        loginButton=(Button)findViewById(R.id.login_user_login_button);

        View cover = findViewById(R.id.login_user_part1);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        float density =context.getResources().getDisplayMetrics().density;
        // Same scaling rule as the register screen, but with 20% of the display height. For
        // example, 1920 px gives a top margin of 384 px; displays of 1000 px or less keep the
        // layout's margin.
        if(height>1000){
            FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)cover.getLayoutParams();
            lp.setMargins(0, (int)(height*0.2), 0, 0);
            cover.setLayoutParams(lp);
        }
    }

    /**
     * Arguments to LoginTask are the phone, the password, an empty string and "1". On code 258 the
     * response data is mapped to a User and saved before the member id is read for the push
     * account and the login report.
     */
    private void login(String phone, String password) {

        new LoginTask(context, new ITaskCallBack() {
            @Override
            public void callback(int errorCode, Object data) {
                if(data==null){
                    ToastUtils.showShort(context, "请求异常，请联系客服！");
                    return;
                }
                BaseResponse response=(BaseResponse)data;
                ToastUtils.showShort(context, response.getMessage());
                switch (errorCode) {
                    case 258:
                        try {
                            User loggedUser = JsonMapperUtils.fromJson(response.getData(), User.class);
                            UserInfoUtils.saveUser(loggedUser);
                            String tpnsAccount = "HaiTao" + UserInfoUtils.getMid();
                            LogUtils.debug(TAG, "register xg push sdk account:" + tpnsAccount);
                            TXPushSDKHelper.registerPush(getApplicationContext(), tpnsAccount);
                            UserLoginUtils.setLoggedIn();
                            //数据埋点分析相关代码
                            TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getMid());
                            ToastUtils.showShort(context, response.getMessage());
                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            ResetPasswordActivity.this.finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.slide_out);

                        }catch(Exception e){
                            e.printStackTrace();
                            ToastUtils.showShort(context, "登录异常，请联系客服！");
                        }
                        break;
                    default:
                        // Any code other than 258 opens LoginActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP. If a LoginActivity already exists in the task,
                        // the activities above it are cleared instead of stacking a new one. The
                        // transition uses the in-from-left and out-to-right animations.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                        ToastUtils.showShort(context, "登录异常，请重新登录！");
                        break;
                }
            }
        }, true, "正在登录中，请稍候...").execute(phone, password,"","1");
    }

    /**
     * Same keyboard handling as the register screen: ACTION_DOWN hides the soft keyboard from the
     * focused window and is reported as handled, and other actions use the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }
}
