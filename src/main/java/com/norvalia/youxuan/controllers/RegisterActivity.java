/*
 * Collects a phone number to start registration. onClick checks the agreement box, that a number
 * was entered, its format and the network, then runs RequestCaptchaTask with the number and this
 * class's TAG. captchaCallback, built in initData, opens CaptchaActivity when the server accepts
 * the request and turns other result codes into toast messages. phoneNumber carries the checked
 * number from the click to the callback.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.CustomEditText;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = RegisterActivity.class.getSimpleName();
	
	private CustomEditText phoneInput;
	
	private CheckBox licenseCheckBox;
	
	private Button nextButton;
	
	/**
	 * The last server reply to the captcha request; it is written only in the callback.
	 */
	private BaseResponse registerResponse;

	private ITaskCallBack captchaCallback;//获取注册验证码的回调
	
	/**
	 * Set only after the number passes every check, so the callback always forwards a checked
	 * number.
	 */
	private String phoneNumber;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initViews() {
		super.initViews();
		phoneInput = (CustomEditText) findViewById(R.id.register_input_edittext);
		licenseCheckBox = (CheckBox) findViewById(R.id.register_lisence_radio);
		nextButton = (Button) findViewById(R.id.register_next_button);
		nextButton.setOnClickListener(this);
		findViewById(R.id.register_lisence_text_prefix).setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		titleText.setText(getString(R.string.youxuan_register));
	}

	@Override
	public void initData() {
		captchaCallback = new ITaskCallBack() {
			
			@Override
			public void onPayResultCallback(int what, Object obj) {
				switch (what) {
					case 258:
						if (obj != null) {
							try {
								registerResponse = (BaseResponse) obj;
								// Server code 0 leads to captcha entry, passing the phone and a
								// source extra with the value invoked_by_register. Any other
								// server code only shows the server message and stays on this
								// screen.
								if (registerResponse.getCode() == 0) {
									ToastUtils.show(context, registerResponse.getMessage());
									Intent goInputCaptcha = new Intent(context, CaptchaActivity.class);
									goInputCaptcha.putExtra("phone", phoneNumber);
									goInputCaptcha.putExtra("invoke_source_captcha", "invoked_by_register");
									startActivity(goInputCaptcha);
									overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								}else {
									ToastUtils.show(context, registerResponse.getMessage());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case 263:
						ToastUtils.show(context, "数据异常");
						break;
					case 262:
						ToastUtils.show(context, "连接错误");
						break;
					case 260:
						ToastUtils.show(context, "连接超时，请稍后重试");
						break;
					case 261:
						ToastUtils.show(context, "未知服务器");
						break;
					// A 258 with a null object shows nothing. Codes not listed above show a
					// generic error.
					default:
						ToastUtils.show(context, "未知错误");
						break;
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_lisence_text_prefix:
				ExtraUtils.openUrl(context, "http://wx.shop.example/wap/index.php?act=app_index&op=app_user_agreement_html");
				break;
			case R.id.register_next_button:
				// The checks run in order and stop at the first failure: agreement box, empty
				// input after trimming (which also shakes the field), format through
				// UserInfoUtils.isPhoneNumber, then network.
				if (licenseCheckBox.isChecked()) {//同意用户服务协议
					String phone = phoneInput.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						phoneInput.setShakeAnimation();
						ToastUtils.show(context, "请输入手机号码！");
					}else if (UserInfoUtils.isPhoneNumber(phone)){
						phoneNumber = phone;
						if (NetworkUtils.isNetworkAvailable(context)) {
							// TAG goes to the task as the second parameter, after the number.
							new RequestCaptchaTask(context, captchaCallback, true, "获取验证码中，请稍后...").execute(new String[]{phoneNumber, TAG});
						}else {
							ToastUtils.show(context, "请检查网络！");
						}
					}else {
						ToastUtils.show(context, "请检查手机号码是否正确！");
					}
				}else {//未同意用户服务协议
					ToastUtils.show(context, "您还没有接受用户服务协议！");
				}
				break;

			default:
				break;
		}
	}

}
