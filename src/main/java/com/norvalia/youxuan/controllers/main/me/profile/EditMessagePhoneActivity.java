/*
 * Binds a new mobile number to the signed-in member in two steps: a captcha request for the typed
 * number, then a submit of the number plus code through UpdateMemberInfoTask. The captcha request
 * reports back through taskCallBack, which starts a TimeCounter on success. The counter keeps the
 * captcha area disabled and shows the seconds left until it ends. A successful submit stores the
 * returned User, registers push for the member, saves the number as the stored name and shows a
 * dialog whose button closes the screen. The number already held by UserInfoUtils.getName() is
 * refused at both steps.
 */
package com.norvalia.youxuan.controllers.main.me.profile;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.User;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.tasks.UpdateMemberInfoTask;
import com.norvalia.youxuan.utils.JsonMapperUtils;
import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.TXPushSDKHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

import java.util.HashMap;
import java.util.Map;

public class EditMessagePhoneActivity extends BaseActivity {

    public static final String TAG = EditMessagePhoneActivity.class.getSimpleName();

    /**
     * 计时器总时长，1分钟
     */
    private long countDownMillis;
    /**
     * 计时器间隔，1秒
     */
    private long tickInterval;
    private Button saveButton;
    private TextView captchaText;
    private LinearLayout captchaLayout;
    private ITaskCallBack taskCallBack;
    private EditText phoneInput;
    private EditText codeInput;
    private TimeCounter timeCounter;

    /**
     * Both timer settings are fixed here: 60000 ms in total with 1000 ms ticks, so the captcha
     * label counts down about once a second for one minute.
     */
    public EditMessagePhoneActivity() {
        this.countDownMillis = 60 * 1000;
        this.tickInterval = 1000;
    }

    @Override protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.edit_msg_bind_account);
        codeInput = (EditText) findViewById(R.id.edit_msg_vercode);
        captchaText = (TextView) findViewById(R.id.edit_msg_vertifycode);
        saveButton = (Button) findViewById(R.id.eidt_msg_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks run in order: empty phone, empty code, then length. The length counts the
                // trimmed text, which is also the value that gets submitted.
                if (TextUtils.isEmpty(phoneInput.getText())) {
                    ToastUtils.showShort(context, "请输入手机号码！");
                    return;
                } else if (TextUtils.isEmpty(codeInput.getText())) {
                    ToastUtils.showShort(context, "请输入手机验证码！");
                    return;
                } else if (phoneInput.getText().toString().trim().length() != 11) {
                    ToastUtils.showShort(context, "请输入11位的手机号码");
                    return;
                } else {
                    submitPhone();
                }
            }
        });
        captchaLayout = (LinearLayout) findViewById(R.id.login_vertifycode_layout);
        captchaLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only the length of the trimmed text is checked here, so any 11 characters pass;
                // the same trimmed value is sent as the captcha target.
                if (phoneInput.getText().toString().trim().length() != 11) {
                    ToastUtils.showShort(context, "请输入11位的手机号码");
                    return;
                } else {
                    String phone = phoneInput.getText().toString().trim();
                    // Comparing with the stored name stops a code being requested for the number
                    // already bound; the name is overwritten with the new number after a
                    // successful submit.
                    if (phone.equals(UserInfoUtils.getName())) {
                        ToastUtils.showShort(context, "已绑定号码，无需重复绑定");
                        return;
                    }
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // The area is disabled before the request so repeated taps cannot send a
                        // second request; taskCallBack then either re-enables it or hands it to
                        // the timer.
                        captchaLayout.setEnabled(false);
                        // taskCallBack is read from the field at click time, so initListeners must
                        // have assigned it before the first tap; the phone and TAG are the task's
                        // execute arguments.
                        new RequestCaptchaTask(context, taskCallBack, true, "获取验证码中，请稍后...").execute(phone, TAG);
                    } else {
                        ToastUtils.showShort(context, "亲，您的网络连接不太顺畅喔");
                    }
                }
            }
        });
        super.initViews();
    }

    @Override public void initLayout() {
        this.setContentView(R.layout.activity_edit_message_phone);
    }

    @Override protected void initTitle() {
        titleText.setText(getString(R.string.youxuan_oauth_login_bind));
    }

    @Override protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the activity is gone;
        // only the last timer created is held in the field, since each successful captcha request
        // replaces it.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        super.onDestroy();
    }

    @Override public void initListeners() {
        taskCallBack = new ITaskCallBack() {
            @Override public void callback(int status, Object obj) {
                // For any non-null response the server message is toasted, whatever the status; a
                // null obj shows a fixed text instead.
                BaseResponse tempResponse = (BaseResponse) obj;
                if (tempResponse != null) {
                    ToastUtils.showShort(context, tempResponse.getMessage());
                } else {
                    ToastUtils.showShort(context, "未知错误");
                }
                // Only status 258 with a response starts the one-minute countdown; every other
                // outcome re-enables the captcha area at once so the user can retry.
                if (status == 258 && obj != null) {
                    timeCounter = new TimeCounter(countDownMillis, tickInterval);
                    timeCounter.start();
                    captchaLayout.setEnabled(false);
                } else {
                    captchaLayout.setEnabled(true);
                }
            }
        };
    }

    /**
     * 提交手机号码设置
     */

    private void submitPhone() {
        // The trimmed number is what is sent and compared, while the empty checks below test the
        // raw field text.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastUtils.showShort(context, "请输入手机号");
        } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
            ToastUtils.showShort(context, "请输入验证码");
        } else if (phone.equals(UserInfoUtils.getName())) {
            ToastUtils.showShort(context, "已绑定号码，无需重复绑定");
        } else {
            if (NetworkUtils.isNetworkConnected(context)) {
                Map<String, Object> arguments = new HashMap<String, Object>();
                arguments.put("member_mobile", phone);
                arguments.put("code", codeInput.getText().toString());
                arguments.put("form_submit", 1);
                new UpdateMemberInfoTask(context, new ITaskCallBack() {
                    @Override public void callback(int status, Object obj) {
                        if (status == 258 && obj != null) {
                            BaseResponse tempResponse = (BaseResponse) obj;
                            // The response data is mapped to a User; if it maps to null the
                            // callback stops here with no message and the screen stays open.
                            User tempUser = JsonMapperUtils.fromJson(tempResponse.getData(), User.class);
                            if (tempUser != null) {
                                LogUtils.debug(TAG, tempUser.toString());
                                UserInfoUtils.saveUser(tempUser);
                                // getMid() is read after saveUser, so the push account uses the id
                                // of the user just saved.
                                String xgPushSDKAccountSuffix = "HaiTao" + UserInfoUtils.getMid();
                                LogUtils.debug(TAG, "register xg push sdk account:" + xgPushSDKAccountSuffix);
                                TXPushSDKHelper.registerPush(getApplicationContext(), xgPushSDKAccountSuffix);
                                // Storing the number as the name makes later visits to this screen
                                // reject it as already bound.
                                UserInfoUtils.saveName(phoneInput.getText().toString());

                                TalkingDataHelper.getInstance().reportLogin(UserInfoUtils.getMid());

                                // 弹出信息提示框
                                final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
                                dialog.setTitle("保存成功！");
                                dialog.setContent("您可以用新的手机号登陆了");
                                // The button both closes the activity and dismisses the dialog, so
                                // after a successful save the user leaves this screen through it.
                                dialog.setFullButton("好的", new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        } else if (status == 259 && obj != null) {
                            // For status 259 the server message is shown, falling back to a fixed
                            // text when it is empty; an exception in this branch, such as a failed
                            // cast, is shown as a toast instead.
                            try {
                                BaseResponse response = (BaseResponse) obj;
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    ToastUtils.showShort(context, "绑定手机号错误，请稍后再试喔！");
                                } else {
                                    ToastUtils.showShort(context, response.getMessage());
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                ToastUtils.showShort(context, "发生异常：" + e1.getMessage());
                            }

                        } else {
                            // Reached for any other status, or for a null response with 258 or
                            // 259.
                            ToastUtils.showShort(context, "obj为空！");
                        }
                    }
                }, true, "操作中，请稍候...").execute(arguments);
            } else {
                ToastUtils.showShort(context, getString(R.string.app_check_network));
            }
        }

    }

    /**
     * 验证码的倒计时
     */
    class TimeCounter extends CountDownTimer {
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores the resend label, colour and background and re-enables the captcha area, so a
         * new code can be requested only after the full countdown.
         */
        @Override public void onFinish() {//计时完毕时触发
            if (captchaText != null) {
                captchaText.setText(context.getString(R.string.youxuan_captcha_send_again));
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_cherryred));
                captchaText.setBackgroundResource(R.drawable.yx_vertifynormal_btn_selector);
                captchaLayout.setEnabled(true);
            }
        }

        /**
         * Integer division drops the fraction, so 42500 ms left shows "42 秒"; the area is disabled
         * again on every tick.
         */
        @Override public void onTick(long millisUntilFinished) {//计时过程显示
            if (captchaText != null) {
                captchaLayout.setEnabled(false);
                captchaText.setText(millisUntilFinished / 1000 + " 秒");
                captchaText.setTextColor(getResources().getColor(R.color.yx_color_ccc));
                captchaText.setBackgroundResource(R.drawable.yx_vertifywait_btn_selector);
            }
        }
    }

}
