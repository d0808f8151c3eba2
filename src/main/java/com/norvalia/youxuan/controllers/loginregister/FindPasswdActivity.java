/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then submits the number and code for checking. A click on the code layout runs
 * RequestCaptchaTask with captchaCallback, and that callback starts a 60-second TimeCounter which
 * disables the layout and shows the seconds left. The next button runs CheckCaptchaTask with
 * checkCallback, and a zero response code opens ResetPasswordActivity with the phone number and
 * code. onClick passes both callbacks as initData assigned them, and onDestroy cancels the
 * counter.
 */
package com.norvalia.youxuan.controllers.loginregister;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.CheckCaptchaTask;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

public class FindPasswdActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private Button nextButton;
    public static final String TAG = FindPasswdActivity.class.getSimpleName();
    private LinearLayout captchaLayout;
    private TextView captchaText;
    private EditText codeInput;
    private TimeCounter timeCounter;
    /**
     * The countdown runs for 60,000 ms in 1,000 ms steps. onTick uses integer division, so 42,500
     * ms left shows as 42.
     */
    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1000;

    private ITaskCallBack captchaCallback;
    private ITaskCallBack checkCallback;


    @Override
    public void applyContentView() {
        setContentView(R.layout.activity_find_passwd);
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneInput = (EditText) findViewById(R.id.findpasswd_input_edittext);
        nextButton = (Button) findViewById(R.id.findpasswd_next_button);
        nextButton.setOnClickListener(this);
        captchaLayout = (LinearLayout) findViewById(R.id.login_vertifycode_layout);
        captchaLayout.setOnClickListener(this);
        captchaText = (TextView)findViewById(R.id.login_vertifycode);
        codeInput = (EditText) findViewById(R.id.login_user_input_vercode);
        View login_user_part1 = findViewById(R.id.login_user_part1);
        //根据屏幕的高度设置响应的高度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen height in pixels decides the layout change. Above 1000 px, the top margin of
        // login_user_part1 becomes 15.5% of the height; for example, 1920 px gives (int) 297.6 =
        // 297 px. The cast requires that view's layout params to be FrameLayout params.
        int height = wm.getDefaultDisplay().getHeight();
        float d = context.getResources().getDisplayMetrics().density;
        if (height > 1000) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) login_user_part1
                    .getLayoutParams();
            params.setMargins(0, (int)(height * 0.155), 0, 0);
            login_user_part1.setLayoutParams(params);
        }
    }

    @Override
    protected void initTitle() {
        titleView.setText(getString(R.string.youxuan_find_passwd_title));
    }

    @Override
    public void initData() {
        checkCallback  = new ITaskCallBack() {
            @Override
            public void callback(int type, Object result) {
                // A null result gets a generic error toast. Otherwise the server message is always
                // shown first, whatever the type.
                if (result == null) {
                    ToastUtils.showShort(context,"请求异常，请联系客服！");
                } else {
                    BaseResponse response = (BaseResponse) result;
                    ToastUtils.showShort(context,response.getMessage());
                    // Only type 258 with response code 0 moves on. Phone and code are read again
                    // from the inputs at this point, so any edits made while the check ran are
                    // what get passed to ResetPasswordActivity.
                    if (type == 258) {
                        try {
                            if(response.getCode()==0){
                                String vercode = codeInput.getText().toString().trim();
                                String phone = phoneInput.getText().toString().trim();
                                Intent resetPasswordIntent = new Intent(context, ResetPasswordActivity.class);
                                resetPasswordIntent.putExtra("phone", phone);
                                resetPasswordIntent.putExtra("vercode", vercode);
                                startActivity(resetPasswordIntent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showShort(context,"数据异常，请联系客服！");
                        }
                    }else if (type == 257) {
                        // Type 257 adds a second error toast after the server message; other types
                        // show only the server message.
                        ToastUtils.showShort(context,"数据异常，请联系客服！");
                    }
                }
            }
        };

        captchaCallback  = new ITaskCallBack() {
            @Override
            public void callback(int type, Object result) {
                if (result == null) {
                    ToastUtils.showShort(context,"请求异常，请联系客服！");
                } else {
                    BaseResponse response = (BaseResponse) result;
                    ToastUtils.showShort(context,response.getMessage());
                    if (type == 258) {
                        try {
                            // The counter is built once and reused, and start restarts the full
                            // 60-second countdown on each successful request.
                            if(timeCounter==null){
                                timeCounter = new TimeCounter(totalMillis, intervalMillis);
                            }
                            timeCounter.start();
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showShort(context,"数据异常，请联系客服！");
                        }
                    }else if (type == 257) {
                        ToastUtils.showShort(context,"数据异常，请联系客服！");
                    }
                }
            }
        };

    }

    @Override
    public void onClick(View v) {
        String phone;
        switch (v.getId()) {
            case R.id.findpasswd_next_button:
                // Both inputs are trimmed, and emptiness is checked phone first, then code.
                // Neither is checked for format on this path.
                String vercode = codeInput.getText().toString().trim();
                String phone2 = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone2)) {
                    ToastUtils.showShort(context, "请输入手机号！");
                    return;
                }
                if(TextUtils.isEmpty(vercode)){
                    ToastUtils.showShort(context, "请输入验证码！");
                    return;
                }
                if(NetworkUtils.isNetworkConnected(context)) {
                    // The phone number, the code and an empty third argument go to the task, and
                    // its outcome comes back through checkCallback.
                    new CheckCaptchaTask(context, checkCallback, true,"验证码校验中，请稍候...").execute(phone2, vercode,"");
                }else {
                    ToastUtils.showShort(context,"请检查网络！");
                }
                break;
            case R.id.login_vertifycode_layout:
                // Requesting a code needs a non-empty phone number that passes isValidPhone, plus
                // a network connection. The activity's TAG is sent as the second task argument.
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(context,"请输入手机号码！");
                    return;
                }
                if (UserInfoUtils.isValidPhone(phone)) {
                    if(NetworkUtils.isNetworkConnected(context)) {
                        new RequestCaptchaTask(context, captchaCallback, true,"获取验证码中，请稍后...").execute(phone,TAG);
                    }else {
                        ToastUtils.showShort(context,"请检查网络！");
                    }
                    }else {
                    ToastUtils.showShort(context,"请输入11位手机号码！");
                        return;
                }
        }
    }

    @Override
    protected void onDestroy() {
        if (timeCounter != null) {
            // Cancelling stops onTick and onFinish from touching views after the activity is
            // destroyed.
            timeCounter.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that reaches the activity itself hides the soft keyboard when a focused window
        // exists, and the press is consumed. Other actions get the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    // 自定义CountDownTimer
    class TimeCounter extends CountDownTimer {
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the label switches to the resend text and normal style, and the
            // layout is enabled again so another code can be requested.
            if (captchaText != null) {
                captchaText.setText(context.getString(R.string.youxuan_captcha_send_again));
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
                captchaText.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
                captchaLayout.setEnabled(true);

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick disables the layout, so further code requests are blocked for the whole
            // countdown, while the label shows whole seconds in the waiting style.
            if (captchaText != null) {
                captchaLayout.setEnabled(false);
                captchaText.setText(millisUntilFinished / 1000 + " 秒");
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_ccc));
                captchaText.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
            }
        }

    }

}
