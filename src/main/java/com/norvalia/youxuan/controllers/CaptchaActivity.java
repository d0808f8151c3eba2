/*
 * Handles the captcha step of a phone-based flow: it reads the phone number and invoking source
 * from the intent, starts a 60-second countdown that disables the resend button, and builds two
 * result callbacks. The resend button calls RequestCaptchaTask with the phone and source, and the
 * next button checks the typed code locally and then calls CheckCaptchaTask. When the check
 * replies with code 0, the phone, code and source go to SetPasswdActivity and this screen closes.
 * The timer is cancelled in onDestroy so it stops updating the button.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.CheckCaptchaTask;
import com.norvalia.youxuan.tasks.RequestCaptchaTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.ClearEditText;

/**
 * Captcha Activity
 *
 */
public class CaptchaActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = CaptchaActivity.class.getSimpleName();
	private ClearEditText mCaptchaInput;
	Button mGetCaptchaAgainButton;
	Button mNextButton;

	private ITaskCallBack mRequestCaptchaCallback;
	private ITaskCallBack mCheckCaptchaCallback;

	/**
	 * These hold the last replies received and are only read for code and message inside the
	 * callbacks.
	 */
	private BaseResponse mRequestCaptchaResponse;
	private BaseResponse mCheckCaptchaResponse;

	/**
	 * phone number
	 */
	private String mPhone;

	/**
	 * captcha
	 */
	private String mCaptcha;
	private TimeCounter mTimeCounter;
	/**
	 * It is forwarded unchanged to RequestCaptchaTask and SetPasswdActivity, and it stays null
	 * when the intent lacks INVOKE_SOURCE_CAPTCHA.
	 */
	private String mInvokeSource;

	public static final String CHANGEPHONE_EXTRA_PHONENUMBER = "changephone_extra_phonenumber";
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";//短信接收的action
	public static final String INVOKE_SOURCE_CAPTCHA = "invoke_source_captcha";
	public static final String INVOKED_BY_REGISTER = "invoked_by_register";
	public static final String INVOKED_BY_FIND_PASSWD = "invoked_by_find_passwd";

	/**
	 * The countdown runs 60000 ms and ticks every 1000 ms, so about 60 one-second updates pass
	 * before resend is enabled again.
	 */
	private long mMillisInFuture = 60000;
	private long mCountDownInterval = 1000;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_captcha);

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		if (mTimeCounter != null) {
			mTimeCounter.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mCaptchaInput = (ClearEditText) findViewById(R.id.captcha_input_edittext);
		mGetCaptchaAgainButton = (Button) findViewById(R.id.get_captcha_again_button);
		mNextButton = (Button) findViewById(R.id.captcha_next_button);

		mGetCaptchaAgainButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		mTitleView.setText(getString(R.string.youxuan_captcha_input));
	}

	@Override
	public void initData() {
		if (getIntent().hasExtra("phone")) {
			mPhone = getIntent().getExtras().getString("phone");
		}
		if (getIntent().hasExtra(INVOKE_SOURCE_CAPTCHA)) {
			mInvokeSource = getIntent().getExtras().getString(INVOKE_SOURCE_CAPTCHA);
		}

		// Counting starts at once, so the resend button is disabled as soon as the screen opens.
		mTimeCounter = new TimeCounter(mMillisInFuture, mCountDownInterval);
		mTimeCounter.start();

		/**
		 * callback handling results to obtain captcha requests
		 */
		mRequestCaptchaCallback = new ITaskCallBack() {
			@Override
			public void onTaskResult(int whatResult, Object objResult) {
				// Code 258 carries a reply, 257 only shows a failure toast, and any other code is
				// ignored.
				if (whatResult == 258) {
					if (objResult != null) {
						try {
							mRequestCaptchaResponse = (BaseResponse) objResult;

							// Server code 0 restarts the countdown, which disables resend for
							// another 60 seconds, while other codes only show the server message.
							if (mRequestCaptchaResponse.getCode() == 0) {
								ToastUtils.show(mContext, mRequestCaptchaResponse.getMessage());
								if(mTimeCounter == null) {
									mTimeCounter = new TimeCounter(mMillisInFuture, mCountDownInterval);
								}
								mTimeCounter.start();
							} else {
								ToastUtils.show(mContext, mRequestCaptchaResponse.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else if (whatResult == 257) {
					ToastUtils.show(mContext, "获取验证码失败！");
				}

			}
		};

		/**
		 * check captcha processing request callback handling results
		 */
		mCheckCaptchaCallback = new ITaskCallBack() {
			@Override
			public void onTaskResult(int whatResult, Object objResult) {
				if (whatResult == 258) {
					if (objResult != null) {
						try {
							mCheckCaptchaResponse = (BaseResponse) objResult;

							// mCaptcha was stored by onClick before the task started, so the value
							// forwarded is the one that was checked.
							if (mCheckCaptchaResponse.getCode() == 0) {
								ToastUtils.show(mContext, mCheckCaptchaResponse.getMessage());

								Intent intent = new Intent(mContext, SetPasswdActivity.class);
								intent.putExtra("phone", mPhone);
								intent.putExtra("captcha", mCaptcha);
								intent.putExtra(INVOKE_SOURCE_CAPTCHA, mInvokeSource);
								// This activity finishes after starting SetPasswdActivity, so
								// going back does not return to the captcha step.
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							} else {
								ToastUtils.show(mContext, mCheckCaptchaResponse.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else if (whatResult == 257) {
					ToastUtils.show(mContext, "验证码校验失败！");
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * Send Again
		 */
		case R.id.get_captcha_again_button:
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				new RequestCaptchaTask(mContext, mRequestCaptchaCallback, false, null).execute(new String[] { mPhone, mInvokeSource });
			} else {
				ToastUtils.show(mContext, "请检查网络！");
			}
			break;
		/**
		 * Check Captcha and submit to go next 
		 */
		case R.id.captcha_next_button:
			// It is stored in the field because the check callback forwards it later.
			mCaptcha = mCaptchaInput.getText().toString().trim();
			if (TextUtils.isEmpty(mCaptcha)) {
				mCaptchaInput.setShakeAnimation();
				ToastUtils.show(mContext, "请输入验证码！");
			} else if (!UserInfoUtils.isValidCaptcha(mCaptcha)) {
				mCaptchaInput.setShakeAnimation();
				ToastUtils.show(mContext, "请输入合法的验证码！");
			} else {
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					// Only the check passes true with a progress message, while the resend request
					// passes false and null.
					new CheckCaptchaTask(mContext, mCheckCaptchaCallback, true, "验证码校验中，请稍候...").execute(new String[] { mPhone, mCaptcha });
				} else {
					ToastUtils.show(mContext, "请检查网络！");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Count down
	 *
	 */
	class TimeCounter extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (mGetCaptchaAgainButton != null) {
				// Restores the resend label and re-enables the button when the countdown ends.
				mGetCaptchaAgainButton.setText(mContext.getString(R.string.youxuan_captcha_send_again));
				mGetCaptchaAgainButton.setEnabled(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mGetCaptchaAgainButton != null) {
				mGetCaptchaAgainButton.setEnabled(false);
				// Whole seconds come from integer division, so 45300 ms left shows "45 秒", and the
				// button stays disabled on every tick.
				mGetCaptchaAgainButton.setText(millisUntilFinished / 1000 + " 秒");
			}
		}
	}

}
