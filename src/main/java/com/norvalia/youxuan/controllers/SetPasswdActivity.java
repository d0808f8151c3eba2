/*
 * Takes the final step of sign-up or password recovery: it checks the entered password and sends
 * it, together with the phone, captcha and invoke source from the intent extras, in a
 * RegisterTask. When registration succeeds, a recovery flow returns the user to login, and a
 * sign-up logs in automatically with a LoginTask. A successful login registers the push account,
 * saves phone and password, marks the user logged in and opens HomeActivity. onClick fills the
 * phone, passwd and invokeSource fields that both callbacks read later.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.LoginTask;
import com.norvalia.youxuan.tasks.RegisterTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.CustomEditText;

import org.json.JSONObject;

public class SetPasswdActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = SetPasswdActivity.class.getSimpleName();

    /**
     * Both callbacks are built in initCallbacks and must exist before the confirm button is
     * tapped.
     */
    private ITaskCallBack loginCallback;
    private ITaskCallBack registerCallback;
    private BaseResponse registerResponse;
    private BaseResponse loginResponse;
    private CustomEditText passwdInput;
    private Button confirmButton;
    private String invokeSource;
    /**
     * Set in onClick; the login callback saves these same values after a successful login.
     */
    private String passwd,phone;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_set_passwd);
    }

    @Override
    protected void initViews() {
        super.initViews();
        
        passwdInput = (CustomEditText)findViewById(R.id.passwd_input_edittext);
        confirmButton = (Button)findViewById(R.id.register_confirm_button);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initTitle(){
        titleView.setText(getString(R.string.youxuan_setting_passwd_title));
    }
    
    
    @Override
    public void initCallbacks() {
        loginCallback = new ITaskCallBack() {
            @Override
            public void onTaskResult(int what, Object data) {
                // Any code other than 258 is treated as a failed login and sends the user to the
                // login screen.
                if(what == 258) {
                    if (data != null) {
                       try { 
                           loginResponse = (BaseResponse) data;
                           if (loginResponse.getCode() == 0) { // 服务端错误码获取
                               ToastUtils.show(context,"登录成功！");

                               //向信鸽推送账号注册并绑定
                               String txpushAccount = "HaiTao" + UserInfoUtils.getUserId();
                               LogUtils.d(TAG, "register xg push sdk account:" + txpushAccount);
                               TXPushSDKHelper.registerAccount(getApplicationContext(), txpushAccount);

                               // Credentials are stored only after the server accepts the login,
                               // and the push account is registered first.
                               UserInfoUtils.savePhone(phone);
                               UserInfoUtils.savePassword(passwd);

                               UserLoginUtils.markLoggedIn();

                               TalkingDataHelper.getInstance().trackLogin(UserInfoUtils.getUserId());

                               // 跳转到首页
                               Intent intent = new Intent(context, HomeActivity.class);
                               startActivity(intent);
                               // Closes this screen after HomeActivity has been started, so going
                               // back does not return here.
                               onBackPressed();

                           } else {
                               ToastUtils.show(context, loginResponse.getMessage());
                               // If the server refuses the auto-login, the server's message is
                               // shown and the login screen is forced.
                               UserLoginUtils.startLogin(context, true);
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                    }
                } else {
                    // 登录失败,强制用户重新登录
                    UserLoginUtils.startLogin(context, true);
                }
            }
        };

        registerCallback = new ITaskCallBack() {
            @Override
            public void onTaskResult(int what, Object data) {
                if(what == 258) {
                    if (data!= null) {
                        try {
                            registerResponse = (BaseResponse) data;
                            if (registerResponse.getCode() == 0) {
                                ToastUtils.show(context, registerResponse.getMessage());
                                // The value invoked_by_find_passwd marks a password reset; there
                                // the user logs in manually instead of automatically.
                                if (invokeSource.equals("invoked_by_find_passwd")) {
                                    UserLoginUtils.startLogin(context, true);
                                } else {
                                    // 注册成功,自动登录
                                    JSONObject jsonObj = new JSONObject(registerResponse.getData());
                                    
                                    // report the new account id to TalkingData
                                    String mid = jsonObj.optString("mid", null);
                                    if (mid != null) {
                                        TalkingDataHelper.getInstance().trackRegister(mid);
                                    }
                                    
                                    // The automatic login reuses the phone and password just
                                    // registered.
                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        new LoginTask(context,loginCallback,false,null)
                                                .execute(new String[]{phone, passwd});
                                    } else {
                                        ToastUtils.show(context,"请检查网络！");
                                        UserLoginUtils.startLogin(context, true);
                                    }
                                }
                            } else {
                                ToastUtils.show(context, registerResponse.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (what == 263) {
                    ToastUtils.show(context,"数据异常");
                } else if (what == 262) {
                    ToastUtils.show(context,"连接错误");
                } else if (what == 260) {
                    ToastUtils.show(context, "连接超时，请稍后重试");
                } else if (what == 261) {
                    ToastUtils.show(context,"未知服务器");
                } else {
                    ToastUtils.show(context, "未知错误");
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_confirm_button:
                // The extras are read on every tap, so the intent must carry them; a missing extra
                // gives a null parameter.
                passwd = passwdInput.getText().toString();
                phone = getIntent().getExtras().getString("phone");
                String captcha = getIntent().getExtras().getString("captcha");
                invokeSource = getIntent().getExtras().getString("invoke_source_captcha");
                // An empty or weak password shakes the input and stops the tap before any request
                // is made.
                if (TextUtils.isEmpty(passwd)) {
                    passwdInput.setShakeAnimation();
                    ToastUtils.show(context, "请输入密码！");
                    break;
                } else if(!UserInfoUtils.isValidPassword(passwd)) {
                    passwdInput.setShakeAnimation();
                    ToastUtils.show(context, "密码强度不够，请重新设置！");
                    break;
                } else {
                    // 注册页面跳转并登录
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        // Parameters go in the order phone, captcha, password, invoke source.
                        new RegisterTask(context, registerCallback, true, "请稍候...")
                                .execute(new String[]{phone, captcha, passwd, invokeSource});

                    } else {
                        ToastUtils.show(context, "请检查网络！");
                    }
                }
        }
    }
}
