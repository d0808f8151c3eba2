/*
 * Lets a logged-in user prove they own the stored phone number with a verification code before
 * moving on to SetNewPasswordActivity. Tapping the code area runs RequestCaptchaTask. Its callback
 * starts a 60-second TimeCounter that disables that area and shows the seconds left. Tapping next
 * runs CheckCaptchaTask, whose callback forwards the phone and the entered code to the next screen
 * when the server code is 0. Both tasks report through callbacks built in initCallbacks, so those
 * must exist before onClick first fires; the timer is created once, reused on later requests and
 * cancelled in onDestroy.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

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
import com.norvalia.youxuan.controllers.loginregister.FindPasswdActivity;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.CheckCaptchaTask;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private EditText phoneInput, captchaInput;
    private LinearLayout captchaLayout;
    private TextView captchaText;
    private Button nextButton;
    private ITaskCallBack verifyCallback, captchaCallback;
    /**
     * A 60-second countdown for TimeCounter, updated once a second.
     */
    private long countDownMillis = 60000, tickIntervalMillis = 1000;
    /**
     * Created by the first successful code request and kept for reuse; it is set back to null only
     * in onDestroy.
     */
    private TimeCounter timeCounter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_find_passwd);
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneInput = (EditText) findViewById(R.id.findpasswd_input_edittext);
        // The phone field is filled from the stored user name and locked, so only the account's
        // own number can be verified; the empty checks in onClick still matter if that stored
        // value is empty.
        phoneInput.setText(UserInfoUtils.getName());
        phoneInput.setEnabled(false);
        nextButton = (Button) findViewById(R.id.findpasswd_next_button);
        nextButton.setOnClickListener(this);
        captchaLayout = (LinearLayout) findViewById(R.id.login_vertifycode_layout);
        captchaLayout.setOnClickListener(this);
        captchaText = (TextView) findViewById(R.id.login_vertifycode);
        captchaInput = (EditText) findViewById(R.id.login_user_input_vercode);

        View part1View = findViewById(R.id.login_user_part1);
        // The raw display height in pixels is used only to decide the extra top margin below.
        int screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                                  .getHeight();
        float scale = context.getResources()
                            .getDisplayMetrics().density;
        // 针对分辨率高的机器 增加间距
        if (screenHeight > 1000) {
            // On displays taller than 1000 px the first section is pushed down by 15.5% of the
            // height; for example 1920 px gives (int) 297.6 = 297 px. The cast assumes the view's
            // parent is a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) part1View.getLayoutParams();
            layoutParams.setMargins(0, (int) (screenHeight * 0.155), 0, 0);
            part1View.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initTitle() {
        titleText.setText("手机号验证");
    }

    @Override
    public void initCallbacks() {
        // Handles the code check. Any non-null response first toasts the server message. Result
        // code 258 with server code 0 then opens SetNewPasswordActivity, and 257 adds a data-error
        // toast. A null result shows only the request-error toast.
        verifyCallback = new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object result) {
                if (result == null) {
                    ToastUtils.showShort(context, "请求异常，请联系客服！");
                } else {//只有在返回值为空时才提示请求异常
                    BaseResponse response = (BaseResponse) result;
                    ToastUtils.showShort(context, response.getMessage());
                    if (resultCode == 258) {
                        try {
                            int code = response.getCode();
                            if (code == 0) {
                                // The inputs are read again when the response arrives rather than
                                // at click time, so the code sent to the next screen is whatever
                                // the code field holds at that moment.
                                String vercode = captchaInput.getText()
                                                             .toString()
                                                             .trim();
                                String name = phoneInput.getText()
                                                        .toString()
                                                        .trim();
                                Intent intent = new Intent(context, SetNewPasswordActivity.class);
                                intent.putExtra("phone", name);
                                intent.putExtra("vercode", vercode);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.showShort(context, "数据异常，请联系客服！");
                        }
                    } else if (resultCode == 257) {
                        ToastUtils.showShort(context, "数据异常，请联系客服！");
                    }
                }
            }
        };

        // Handles the code request. Result code 258 starts the countdown, and only one TimeCounter
        // instance is ever created because it is built only while the field is null. The toasts
        // for other outcomes mirror verifyCallback.
        captchaCallback = new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object result) {
                if (result == null) {
                    ToastUtils.showShort(context, "请求异常，请联系客服！");
                } else {//只有在返回值为空时才提示请求异常
                    BaseResponse response = (BaseResponse) result;
                    ToastUtils.showShort(context, response.getMessage());
                    if (resultCode == 258) {
                        try {
                            if (timeCounter == null) {
                                timeCounter = new TimeCounter(countDownMillis, tickIntervalMillis);
                            }
                            timeCounter.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.showShort(context, "数据异常，请联系客服！");
                        }
                    } else if (resultCode == 257) {
                        ToastUtils.showShort(context, "数据异常，请联系客服！");
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Both click targets are wired in initViews: the next button checks the entered code, and
        // the code layout asks for a new one.
        switch (v.getId()) {
            case R.id.findpasswd_next_button: {
                String vercode = captchaInput.getText()
                                             .toString()
                                             .trim();
                String name = phoneInput.getText()
                                        .toString()
                                        .trim();
                // Checks run in order: phone, then code, then connectivity. Each failure shows one
                // toast and returns without starting a task.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(context, "请输入手机号！");
                    return;
                }
                if (TextUtils.isEmpty(vercode)) {
                    ToastUtils.showShort(context, "请输入验证码！");
                    return;
                }
                if (NetworkUtils.isNetworkConnected(context)) {
                    // The third task argument is passed as an empty string.
                    new CheckCaptchaTask(context, verifyCallback, true, "验证码校验中，请稍候...").execute(new String[]{
                        name,
                        vercode,
                        ""});
                } else {
                    ToastUtils.showShort(context, "请检查网络！");
                }
                break;
            }
            case R.id.login_vertifycode_layout: {
                String phone = phoneInput.getText()
                                         .toString()
                                         .trim();
                // Requesting a code needs a non-empty phone that UserInfoUtils.isValidPhone
                // accepts, plus a network connection.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(context, "请输入手机号码！");
                    return;
                }
                if (UserInfoUtils.isValidPhone(phone)) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // The second task argument is FindPasswdActivity.TAG, not this class's
                        // TAG.
                        new RequestCaptchaTask(context, captchaCallback, true, "获取验证码中，请稍后...").execute(new String[]{
                            phone,
                            FindPasswdActivity.TAG});
                    } else {
                        ToastUtils.showShort(context, "请检查网络！");
                    }
                } else {
                    ToastUtils.showShort(context, "请输入11位手机号码！");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops pending ticks from updating views of a destroyed activity.
        if (timeCounter != null) {
            timeCounter.cancel();
            timeCounter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // A touch-down that reaches the activity, because no child view consumed it, hides the
        // soft keyboard and is consumed here; other actions get the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
            result = true;
        }
        else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Drives the resend control. onTick keeps the code layout disabled and shows whole seconds
     * left; onFinish restores the resend text, colours and clickability.
     */
    class TimeCounter extends CountDownTimer {

        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (captchaText != null) {
                captchaText.setText(context.getString(R.string.youxuan_captcha_send_again));
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
                captchaText.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
                // This is the only place the code layout becomes clickable again after a countdown
                // has disabled it.
                captchaLayout.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (captchaText != null) {
                captchaLayout.setEnabled(false);
                // Integer division truncates, so 59990 ms left shows "59 秒".
                captchaText.setText((millisUntilFinished / 1000) + " 秒");
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_ccc));
                captchaText.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
            }
        }
    }
}
