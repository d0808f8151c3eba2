/*
 * Lets the user set a new login password after a phone number and a verification code have been
 * passed in as the intent extras "phone" and "vercode". initViews binds the password field, the
 * visibility toggle and the submit button, and initData wires their listeners and the callback
 * that handles the server reply. A valid submission copies the typed password into
 * submittedPassword and runs ChangePasswordTask in the background. The task tags the response with
 * 258, 259 or 257, and on 258 the callback stores the returned login key and that password, then
 * returns to SettingActivity.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norvalia.youxuan.net.NetworkInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.BaseTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import org.json.JSONObject;

/**
 * Description: 设置新密码
 * 
 */
public class SetNewPasswordActivity extends BaseActivity {
	
	public static final String TAG = SetNewPasswordActivity.class.getSimpleName();
	private EditText passwordInput;
	private LinearLayout passwordEyeLayout;
	private ImageView passwordEyeIcon;
	private Button loginButton;
	/**
	 * Tracks which input type the field has; it starts false to match the masked state.
	 */
	private boolean passwordVisible = false;
	private ITaskCallBack changePasswordCallback;
	/**
	 * Copy of the password sent with the latest request, read by changePasswordCallback when the
	 * reply arrives.
	 */
	private String submittedPassword;
	
	@Override
	public void provideLayout() {
		setContentView(R.layout.activity_setnew_password);
	}
	@Override
	protected void initTitle() {
		titleView.setText("修改登录密码");
	}
	@Override
	public void initData() {
		// Relies on initViews having assigned the view fields before initData runs.
		passwordEyeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!passwordVisible) {
					passwordVisible = true;
					passwordEyeIcon.setImageResource(R.drawable.login_showpasswd_icon);
					// The visible variation is combined with TYPE_CLASS_TEXT, like the hidden case
					// below.
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Changing the input type can reset the cursor, so it is placed back at the
					// end of the text.
					passwordInput.setSelection(passwordInput.length());
				} else {
					passwordVisible = false;
					passwordEyeIcon.setImageResource(R.drawable.login_hidepasswd_icon);
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordInput.setSelection(passwordInput.length());
				}
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both extras must be present; otherwise no validation runs and only the
				// parameter-error toast is shown.
				if (getIntent().hasExtra("phone") && getIntent().hasExtra("vercode")) {
					String phone = getIntent().getExtras().getString("phone");
					String vercode = getIntent().getExtras().getString("vercode");
					String password = passwordInput.getText().toString();
					if (TextUtils.isEmpty(password)) {
						ToastUtils.showShort(context, "请输入密码！");
					} else  {
						// Checks run in order: empty, then UserInfoUtils.isPasswordValid, then
						// connectivity, and each failure ends with its own toast.
						if (!UserInfoUtils.isPasswordValid(password)) {
							ToastUtils.showShort(context, "请设置6-20位密码");
						} else {
							if (NetworkUtils.isNetworkConnected(context)) {
								// Saved before the task starts so the callback stores exactly the
								// password that was sent, even if the field is edited meanwhile.
								submittedPassword = password;
								// The arguments are positional and must match the order
								// changePassword reads them in: vercode, phone, password.
								// changePasswordCallback is read at click time, so assigning it
								// later in initData is enough.
								new ChangePasswordTask(context, changePasswordCallback).execute(new String[]{vercode, phone, password});
							} else {
								ToastUtils.showShort(context, "请检查网络！");
							}
						}
					}
				} else {
					ToastUtils.showShort(context, "客户端参数错误！");
				}
			}
		});
		changePasswordCallback = new ITaskCallBack() {
			@Override
			public void callback(int resultCode, Object message) {
				// A null message means no response object was produced, for example when the
				// request threw before returning one.
				if (message == null) {
					ToastUtils.showShort(context, "请求异常，请联系客服");
				} else {
					BaseResponse errorInfo = (BaseResponse) message;
					ToastUtils.showShort(context, errorInfo.getMessage());
					// ChangePasswordTask sets 258 only when the server code is 0 and data is
					// non-null, so the data is parsed as JSON with a "p" key; any parse failure
					// falls into the catch and shows the data-error toast.
					if (resultCode == 258) {
						try {
							// Use the password that was sent with the request, not the field's
							// current text.
							String password = submittedPassword;
							JSONObject obj = new JSONObject(errorInfo.getData());
							String codeId = obj.getString("p");
							UserInfoUtils.setLoginKey(codeId);
							UserInfoUtils.setPassword(password);
							Intent intent = new Intent(context, SettingActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
							// SettingActivity in the task instead of stacking a new one.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showShort(context, "数据异常，请联系客服");
						}
					} else if (resultCode == 257) {
						ToastUtils.showShort(context, "数据异常，请联系客服");
					}
				}
			}
		};
	}
	@Override
	protected void initViews() {
		super.initViews();
		passwordEyeLayout = (LinearLayout)findViewById(R.id.login_passwd_eye_layout);
		passwordEyeIcon = (ImageView)findViewById(R.id.login_passwd_eye);
		passwordInput = (EditText)findViewById(R.id.login_user_input_passwd);
		loginButton = (Button)findViewById(R.id.login_user_login_button);
		View part1LinearLayout = (View)findViewById(R.id.login_user_part1);
		// Example: on a display 1920 pixels high the section gets a top margin of 384 pixels; at
		// 1000 or below the layout's margin is left as it is. The cast requires the section's
		// parent to be a FrameLayout.
		int height = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		float density = context.getResources().getDisplayMetrics().density;
		if (height > 1000) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) part1LinearLayout.getLayoutParams();
			params.setMargins(0, (int)(height*0.2), 0, 0);
			part1LinearLayout.setLayoutParams(params);
		}
	}
	
	private class ChangePasswordTask extends BaseTask<String, Void, Object>{
		public ChangePasswordTask(Context context, ITaskCallBack callBack) {
			super(context, callBack, true, "操作中");
		}
		@Override
		protected Object doInBackground(String... params) {
			return changePassword(params);
		}
		@Override
		protected void onPostExecute(Object result) {
			deliverResult((BaseResponse)result);
		}
		/**
		 * Maps the outcome onto resultCode: 258 for code 0 with data, 259 for any other reply, and
		 * 257 when the call throws, in which case the returned response may be null.
		 */
		protected BaseResponse changePassword(String... params){
			BaseResponse errorInfo = null;
			String vercode = params[0];
			String phoneNum = params[1];
			String password = params[2];
			try {
				errorInfo = NetworkInterface.getInstance(mContext).changePassword(vercode, phoneNum, password);
				if (errorInfo.getCode()==0 && errorInfo.getData() != null) {
					resultCode = 258;
				} else {
					resultCode = 259;
				}
			} catch (Exception e) {
				resultCode = 257;
			}
			return errorInfo;
		}
		/**
		 * Hands the typed response to the base onPostExecute.
		 */
		protected void deliverResult(BaseResponse result) {
			super.onPostExecute(result);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumed hides the soft keyboard and is consumed here;
		// other actions keep the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
}
