/*
 * Collects a real name and ID number for a delivery address and checks them on the device. It then
 * submits them through VerifyIdentityTask and, on success, hands the caller a UserAddress built
 * from the submitted values. initData reads the address id, onClick validates the input and starts
 * the task with this activity as its callback, and callback either finishes with RESULT_OK or
 * shows a toast.
 */
package com.norvalia.youxuan.controllers.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.VerifyIdentityTask;
import com.norvalia.youxuan.utils.IdentityNumberUtil;
import com.norvalia.youxuan.utils.ToastUtils;

public class VerifyIdentityActivity extends BaseActivity implements
		android.view.View.OnClickListener, ITaskCallBack {

	public static final String ADDRESS_ID_EXTRA = "address_id";
	
	public static final String TAG = VerifyIdentityActivity.class.getSimpleName();

	private EditText nameEdit;

	private EditText idCardEdit;

	private Button submitButton;
	
	private TextView hintView;

	/**
	 * Stays -1 until initData overwrites it from the extras; getInt yields 0, not -1, when the key
	 * is absent but the bundle exists.
	 */
	private int addressId = -1;
	
	/**
	 * Kept in fields, not read again from the inputs, so callback builds the returned address from
	 * exactly the values sent to the task.
	 */
	private String trueName;
	
	private String idCard;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_identity_verify);
	}

	@Override
	protected void initViews() {
		super.initViews();
		nameEdit = (EditText) findViewById(R.id.identity_verify_name);
		idCardEdit = (EditText) findViewById(R.id.identity_verify_idcard);
		submitButton = (Button) findViewById(R.id.identity_verify_submit);
		hintView = (TextView) findViewById(R.id.identity_verify_hint);
		submitButton.setOnClickListener(this);
		String str = getString(R.string.cart_identity_verify_hint);
		// The span runs from the phrase's index to index plus 4, the phrase's length in
		// characters, so only those four characters turn cherry-red.
		int start  = str.indexOf("实名认证");
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yx_color_cherryred)),start,start+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		hintView.setText(style);
	}

	@Override
	protected void initTitle() {
		titleView.setText(getString(R.string.cart_identity_verify));
	}

	@Override
	public void initData() {
		// Requires the launching intent to carry an extras bundle under ADDRESS_ID_EXTRA.
		addressId = getIntent().getExtras().getInt(ADDRESS_ID_EXTRA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identity_verify_submit:
			trueName = nameEdit.getText().toString();
			idCard = idCardEdit.getText().toString();
			if (TextUtils.isEmpty(trueName)) {
				ToastUtils.showShort(mContext, "请填写真实姓名！");
				break;
			}
			if (TextUtils.isEmpty(idCard)) {
				ToastUtils.showShort(mContext, "请填写证件号码！");
				break;
			}
			// The sentinel "validate_idnumber" means the number passed; any other return value is
			// itself the error text shown to the user.
			String res = IdentityNumberUtil.validateIdNumber(idCardEdit.getText()
					.toString());
			if (!"validate_idnumber".equals(res)) {
				ToastUtils.showShort(mContext, res);
				break;
			}
			// Parameters go in the order address id, name, ID number, and a progress message is
			// shown while the task runs.
			new VerifyIdentityTask(mContext, this, true, "正在提交认证信息...").execute(
					new String[] { String.valueOf(addressId), trueName, idCard });
			break;
		default:
			break;
		}
	}

	@Override
	public void callback(int actionType, Object data) {
		// 258 ends the screen with the verified address; 259 shows the response's message, or a
		// generic failure if it is empty; any other code shows the generic failure.
		if (actionType == 258) {
			UserAddress address = new UserAddress();
			address.setAddress_id(String.valueOf(addressId));
			address.setTrue_name(trueName);
			address.setId_card(idCard);
			Intent intent = new Intent();
			// The caller must read the result under this same key.
			intent.putExtra("verified_address", address);
			setResult(Activity.RESULT_OK, intent);
			// setResult runs first, so the result is already in place when the activity closes.
			onBackPressed();
		} else if (actionType == 259) {
			BaseResponse result = (BaseResponse) data;
			if (!TextUtils.isEmpty(result.getMessage())) {
				ToastUtils.showShort(mContext, result.getMessage());
			} else {
				ToastUtils.showShort(mContext, "认证失败");
			}
		} else {
			ToastUtils.showShort(mContext, "认证失败");
		}
	}
}
