/*
 * Asks for a phone number, validates it, and requests a verification code for it. On success it
 * opens CaptchaActivity with that number. The click handler stores the validated number in phone
 * before starting a RequestCaptchaTask, because the callback built in initData() reads that field
 * when it launches the next screen. The callback reacts to task type 258 by checking the server
 * code, and to 257 with a failure toast.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomEditText;

/**
 * 找回密码界面
 */
public class FindPasswdActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = FindPasswdActivity.class.getSimpleName();

    private BaseResponse response;
    private ITaskCallBack callback;

    private CustomEditText phoneInput;
    private Button nextButton;

    /**
     * Set only after the input passes the empty and validity checks, so the callback always
     * forwards a number that passed both checks.
     */
    private String phone;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_find_passwd);
    }

    @Override
    protected void initViews() {
        super.initViews();

        phoneInput = (CustomEditText) findViewById(R.id.findpasswd_input_edittext);
        nextButton = (Button) findViewById(R.id.findpasswd_next_button);

        nextButton.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        titleView.setText(FindPasswdActivity.this.getString(R.string.youxuan_find_passwd_title));
    }

    @Override
    public void initData() {
        callback = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int taskType, Object result) {
                // A 258 result with a null object produces no message. A nonzero server code shows
                // the server's own message instead of moving on.
                if (taskType == 258) {
                    if (result != null) {
                        try {
                            response = (BaseResponse) result;
                            if (response.getCode() == 0) { // 获取验证码成功
                                ToastUtils.showToast(context, response.getMessage());
                                // 跳转至验证码界面
                                Intent intent = new Intent(context, CaptchaActivity.class);
                                // The next screen receives the number that was used to request the
                                // code, together with a marker naming this flow as the caller.
                                intent.putExtra("phone", phone);
                                intent.putExtra("invoke_source_captcha", "invoked_by_find_passwd");
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else {
                                ToastUtils.showToast(context, response.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (taskType == 257) {
                    ToastUtils.showToast(context, "获取验证码失败！");
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findpasswd_next_button: // 下一步
                // Surrounding spaces are removed before both the empty check and validation, so "
                // 13800000000 " is handled the same as the number without spaces.
                String phoneStr = phoneInput.getText().toString().trim();
                if(TextUtils.isEmpty(phoneStr)) {
                    phoneInput.setShakeAnimation();
                    ToastUtils.showToast(context, "请输入手机号码！");
                } else if(UserInfoUtils.isValidPhone(phoneStr)) {
                    phone = phoneStr;
                    if(NetworkUtils.isNetworkAvailable(context)) { // 请求验证码数据验证手机，然后跳转至验证界面重设密码
                        // The second argument is this activity's simple class name, so the task
                        // receives which screen requested the code.
                        new RequestCaptchaTask(context, callback, true, "获取验证码中，请稍后...").execute(phone, TAG);
                    } else {
                        ToastUtils.showToast(context, "请检查网络！");
                    }
                } else {
                    ToastUtils.showToast(context, "请检查手机号码是否正确！");
                }
                break;
        }
    }
}
