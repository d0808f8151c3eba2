/*
 * Binds a third-party login to a phone number: the user enters an 11-digit phone, requests an SMS
 * code, then submits phone, code and the third-party identity carried in the launching intent. The
 * send button runs RequestCaptchaTask, whose result reaches captchaCallback; on success a
 * TimeCounter keeps the button disabled and counts down before re-enabling it. The bind button
 * runs OAuthLoginBindTask, whose result reaches bindCallback, which stores the returned member
 * fields in UserInfoUtils, registers the push account, reports the login, opens HomeActivity and
 * leaves this screen. Both click handlers read the callback fields at tap time, so initData must
 * have run before either button is tapped.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.oauth.OAuthUser;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.OAuthLoginBindTask;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.norvalia.youxuan.views.ClearEditText;

import org.json.JSONObject;

/**
 * 第三方登陆绑定手机
 *
 */
public class OAuthLoginBindActivity extends BaseActivity {
	
	/**
	 * Used as the log tag and also passed to RequestCaptchaTask as its second argument.
	 */
	public static final String tag = OAuthLoginBindActivity.class.getSimpleName();
    /**
     * 输入手机
     */
    private ClearEditText accountInput;

    /**
     * 输入验证码
     */
    private ClearEditText codeInput;

    /**
     * 拥有限制登录的提交按钮，只有手机和验证码都没空时，才能提交
     */
    private Button bindButton;
    /**
     * 验证码发送按钮,发送后,会倒计时
     */
    private Button sendButton;

    /**
     * 发送验证码的callback对象
     */
    private ITaskCallBack captchaCallback;
    
    /**
     * 绑定第三方账号后的callback
     */
    private ITaskCallBack bindCallback;
    
    /**
     * A new timer is created for each successful captcha request; onDestroy cancels the current
     * one so no tick touches the views after the activity is gone.
     */
    private TimeCounter timeCounter;

    /**
     * 倒计时时间
     */
    private long countdownMillis = 60 * 1000L;

    private long tickMillis = 1000L;

    /**
     * Recoloured together with the send button: grey while the countdown runs, gold again in
     * onFinish.
     */
    private View dividerView;

    @Override
    protected void initViews() {
    	dividerView = findViewById(R.id.ouath_login_verline);
    	accountInput = (ClearEditText) findViewById(R.id.ouath_login_bind_account);
    	codeInput = (ClearEditText) findViewById(R.id.ouath_login_bind_code);
    	bindButton = (Button) findViewById(R.id.ouath_login_bind_sure);
    	bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The empty checks use the raw text, but the length check trims it, so input of
            	// only spaces passes the first check and is rejected here with the 11-digit
            	// message.
            	if (TextUtils.isEmpty(accountInput.getText())) {
                    ToastUtils.showToast(context, "请输入手机号码！");
                    return;
                }
            	if(TextUtils.isEmpty(codeInput.getText())){
            		ToastUtils.showToast(context, "请输入手机验证码！");
                    return;
            	}
            	if (accountInput.getText().toString().trim().length() != 11) {
                    ToastUtils.showToast(context, "请输入11位的手机号码");
                    return;
                }
            	if(NetworkUtils.isNetworkAvailable(context)){
                	// The third-party identity comes from the launching intent's extras;
                	// getExtras() must be non-null, and missing keys give 0 for the ints and null
                	// for the strings.
                	Intent intent = getIntent();
                	OAuthUser oAuthUser = new OAuthUser();
                	oAuthUser.setOauth_type(intent.getExtras().getInt("oauth_type"));
                	oAuthUser.setOpenid(intent.getExtras().getString("open_id"));
                	oAuthUser.setSex(intent.getExtras().getInt("sex"));
                	oAuthUser.setAvatar(intent.getExtras().getString("avatar"));
                	oAuthUser.setNickname(intent.getExtras().getString("nickname"));
                    String phone = accountInput.getText().toString().trim();
                    String captch = codeInput.getText().toString().trim();
            		// The task receives the user, captcha and phone in this order; its result is
            		// delivered to bindCallback.
            		new OAuthLoginBindTask(context, bindCallback,true,"操作中，请稍候...").execute(oAuthUser,captch,phone);
            	}else{
            		ToastUtils.showToast(context, "亲，您的网络连接不太顺畅喔");
            	}
            }
        });
    	sendButton = (Button) findViewById(R.id.ouath_login_bins_send);
    	sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// No separate empty check is needed here because empty input has length 0 and
            	// fails this test.
            	if (accountInput.getText().toString().trim().length() != 11) {
                    ToastUtils.showToast(context, "请输入11位的手机号码");
                    return;
                }
            	if(NetworkUtils.isNetworkAvailable(context)){
            		// Disabled before the request so repeated taps cannot send several codes;
            		// captchaCallback either keeps it disabled and starts the countdown or
            		// re-enables it.
            		sendButton.setEnabled(false);
            		//发送请求验证码
            		new RequestCaptchaTask(context, captchaCallback,true,"获取验证码中，请稍后...").execute(accountInput.getText().toString().trim(),tag);
            	}else{
            		ToastUtils.showToast(context, "亲，您的网络连接不太顺畅喔");
            	}
            	
            }
        });
    	
        super.initViews();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_oauth_login_bind);
    }

    @Override
    protected void initTitle() {
        //设置中心标题
        titleView.setText(getString(R.string.youxuan_oauth_login_bind));
    }

    @Override
    public void initData() {
        //定义发送验证码的回调参数
        captchaCallback = new ITaskCallBack() {
            @Override
            public void onTaskResult(int resultCode, Object obj) {
                if (resultCode == 258 && obj != null) {
                    ToastUtils.showToast(context, "请注意查看您的短信");
                    // Starts the countdown from countdownMillis at tickMillis intervals; onFinish
                    // restores the button.
                    timeCounter = new TimeCounter(countdownMillis,tickMillis);
                    timeCounter.start();
                    //设置文字及按钮样式
                    dividerView.setBackgroundColor(Color.rgb(125,125,125));
                    sendButton.setTextColor(Color.rgb(125,125,125));
                    sendButton.setEnabled(false);//设置不可点击
                } else {
                    //设置文字及按钮样式,可再点击发送.
                    sendButton.setEnabled(true);
                    // Any other result code, or a null result, re-enables the button so the user
                    // can ask again.
                    ToastUtils.showToast(context, "resultcode为0或obj为空");
                }
            }
        };
        
        //定义绑定结点的回调参数
        bindCallback = new ITaskCallBack() {
			@Override
			public void onTaskResult(int resultCode, Object obj) {
				if (resultCode == 258 && obj != null) {
					try {
						// The response data is a JSON string; a missing key or bad value throws
						// and lands in the catch below, so fields already written to UserInfoUtils
						// stay set but no navigation happens.
						BaseResponse loginResponse = (BaseResponse) obj;
						JSONObject jsonObject = new JSONObject(loginResponse.getData());
						ToastUtils.showToast(context, "登录成功！");
                        UserInfoUtils.setExtraInfo("");
                        UserInfoUtils.setMemberId(jsonObject.getString("mid"));
                        UserInfoUtils.setLoginToken(jsonObject.getString("p"));
                        UserInfoUtils.setNickname(jsonObject.getString("nickname"));
                        // sex arrives as a string and is parsed; non-numeric text throws
                        // NumberFormatException, which the generic catch also handles.
                        UserInfoUtils.setSex(Integer.valueOf(jsonObject.getString("sex")));
                        UserInfoUtils.setPhone(jsonObject.getString("phone"));
                        UserInfoUtils.setPoints(String.valueOf(jsonObject.getInt("points")));
                        UserInfoUtils.setAvatar(jsonObject.getString("avatar"));
                        //注册信鸽push账号
                        String account = "HaiTao" + UserInfoUtils.getAccount();
                        LogUtils.debug(tag, "register xg push sdk account:" + account);
                        TXPushSDKHelper.registerAccount(getApplicationContext(), account);
                        UserLoginUtils.onLoginSuccess();
                        TalkingDataHelper.getInstance().onLogin(UserInfoUtils.getAccount());
                        TalkingDataHelper.getInstance().onRegister(UserInfoUtils.getAccount());
                        //跳转到首页
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                        // HomeActivity is started first, then this screen is closed through the
                        // back action.
                        OAuthLoginBindActivity.this.onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(context, "发生异常："+e.getMessage());
					}
					
				} else if (resultCode == 259 && obj != null) {
					try {
						BaseResponse loginResponse = (BaseResponse) obj;
						ToastUtils.showToast(context,loginResponse.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(context,"发生异常："+e.getMessage());
					}
				} else{
					// Reached for any other code, or when the result object is null.
					ToastUtils.showToast(context, "obj为空！");
				}
			}
		};
        
    }

    @Override
    protected void onDestroy() {
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证码倒计时
     */
    class TimeCounter extends CountDownTimer {
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
        	// Guards against the timer finishing when the button was never found.
        	if(sendButton != null){ // 按钮存在时才更新
	        	sendButton.setText(context.getString(R.string.youxuan_captcha_send_again));
	        	// 设置可获取验证码
	        	dividerView.setBackgroundColor(Color.rgb(173,148,86));
	        	sendButton.setTextColor(Color.rgb(173, 148, 86));
	        	sendButton.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(sendButton != null){
                sendButton.setText(millisUntilFinished / 1000 + " 秒");
            }
        }
    }
    
}
