/*
 * Form for creating or editing a shipping address. The EXTRA_INVOKED_FROM value decides the title,
 * the save button label, whether an existing UserAddress is loaded from the intent, and what
 * result is returned. Saving runs validateInput, then a network check, then copies the inputs into
 * address and runs AddAddressTask with taskCallback. On a zero response code the callback stores
 * the returned address_id, sets the result and leaves. The area comes from ChooseProviceActivity
 * under request code 4098 and is written into address in onActivityResult.
 */
package com.norvalia.youxuan.controllers;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.AddAddressTask;
import com.norvalia.youxuan.utils.IdentityNumberUtil;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.StringUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import org.json.JSONObject;

/* 新增/修改地址 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	/* 调用该页面来源 */
	public static final String EXTRA_INVOKED_FROM = "invoked_from";
	/* 地址管理界面新增地址 */
	public static final String INVOKE_BY_ADDRESS_MANAGE_ADD = "invoke_by_address_manage_add";
	/* 地址管理界面编辑地址-LIST */
	public static final String INVOKE_BY_ADDRESS_MANAGE_EDIT = "invoke_by_address_manage_edit";
	/* 订单信息页面 */
	public static final String INVOKE_BY_CHECKLIST = "invoke_by_checklist";
	/* 订单信息页面跳转到新增地址页面 */
	public static final String INVOKE_BY_CHECKLIST_REDIRECT_ADD = "invoke_by_checklist_redirect_add";
	/* 订单信息页面跳转到编辑地址页面 */
	public static final String INVOKE_BY_CHECKLIST_REDIRECT_EDIT = "invoke_by_checklist_redirect_edit";
	
	/* 地址信息 */
	public static final String EXTRA_DATA_ADDRESS = "extra_data_address";
	/**
	 * Serves as both extra key and expected value: area info is left blank only when the extra
	 * under this key equals this same string.
	 */
	public static final String DATA_ERROR = "data_error";
	
	/* 是否必须填写身份证号码 */
	public static final String EXTRA_IS_IDCARD_NECESSARY = "is_idcard_necessary";
	
	public static final String TAG = AddAddressActivity.class.getSimpleName();
	
	/* 收件人 */
	private EditText receiverInput;
	/* 手机号码 */
	private EditText phoneInput;
	/* 省市区 */
	private TextView areaInfoView;
	/* 街道地址 */
	private EditText detailAddressInput;
	/* 身份证号码 */
	private EditText idCardInput;
	
	/* 设置为默认 */
	private CheckedTextView defaultCheckBox;
	/* 保存地址 */
	private Button saveButton;
	/* 编辑地址 */
	private UserAddress address;
	
	/**
	 * Holds the last response delivered to taskCallback.
	 */
	private BaseResponse response;
	private ITaskCallBack taskCallback;
	
	/**
	 * Stays false unless the caller passes EXTRA_IS_IDCARD_NECESSARY; when false the id card is
	 * neither required nor validated.
	 */
	private boolean idCardNecessary = false;
	/**
	 * Unmasked id card of the address being edited; the input field only shows the masked form.
	 */
	private String idCard;
	
	/* 调用来源 */
	private String invokedFrom = INVOKE_BY_ADDRESS_MANAGE_ADD;
	
	@Override
	public void initContentView() {
		setContentView(R.layout.activity_add_address);
	}

	@Override
	protected void initViews() {
		super.initViews();
		receiverInput = (EditText) findViewById(R.id.receiver_input_edittext);
		phoneInput = (EditText) findViewById(R.id.phone_input_edittext);
		areaInfoView = (TextView) findViewById(R.id.area_info_input_edittext);
		detailAddressInput = (EditText) findViewById(R.id.detail_address_input_edittext);
		idCardInput = (EditText) findViewById(R.id.idcard_input_edittext);
		defaultCheckBox = (CheckedTextView) findViewById(R.id.add_address_set_default);
		saveButton = (Button) findViewById(R.id.save_address_button);
		saveButton.setOnClickListener(this);
		findViewById(R.id.chose_area_layout).setOnClickListener(this);
		// 设置焦点时清空内容
		idCardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// In edit mode the field shows a masked number, so clearing on focus makes the
				// user type a full number instead of editing the mask.
				if(hasFocus) {
					idCardInput.setText(null);
				}
			}
		});
		idCardInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every change, including programmatic setText and the clear on focus, is copied
				// into address, so address must already exist before the field's text changes.
				address.setId_card(s.toString());
			}
		});
		
		defaultCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A CheckedTextView does not toggle itself on click, so the listener flips its
				// state.
				defaultCheckBox.setChecked(!defaultCheckBox.isChecked());
			}
		});
	}
	
	@Override
	protected void beforeInitData() {
		// The intent must carry extras; if the key is missing invokedFrom becomes null, no source
		// matches, and the screen behaves as a plain add.
		invokedFrom = getIntent().getExtras().getString(EXTRA_INVOKED_FROM);
		if(getIntent().hasExtra(EXTRA_IS_IDCARD_NECESSARY)) {
			idCardNecessary = getIntent().getExtras().getBoolean(EXTRA_IS_IDCARD_NECESSARY);
		}
	}

	@Override
	public void initData() {
		// The three order-info sources return the saved address to their caller, so the button
		// gets the save-and-use label.
		if(INVOKE_BY_CHECKLIST.equals(invokedFrom)||
				INVOKE_BY_CHECKLIST_REDIRECT_ADD.equals(invokedFrom)||
				INVOKE_BY_CHECKLIST_REDIRECT_EDIT.equals(invokedFrom)) {
			saveButton.setText(getString(R.string.youxuan_address_add_save_and_use));
		}
		
		if(INVOKE_BY_ADDRESS_MANAGE_EDIT.equals(invokedFrom)||
				INVOKE_BY_CHECKLIST_REDIRECT_EDIT.equals(invokedFrom)) {
			titleView.setText(getString(R.string.youxuan_address_edit));

			// Editing needs the serializable UserAddress extra; with it absent address is null and
			// the next lines throw.
			address = (UserAddress) getIntent().getSerializableExtra(EXTRA_DATA_ADDRESS);
			/* 初始化显示 */
			receiverInput.setText(address.getTrue_name());
			phoneInput.setText(address.getMob_phone());
			idCard = address.getId_card();
			idCardInput.setText(StringUtils.maskIdCard(idCard));
			// Setting the masked text fired the watcher, which stored the masked value in address,
			// so the raw number is written back here.
			address.setId_card(idCard);
			// "1" marks the default address, matching the encoding written on save.
			defaultCheckBox.setChecked("1".equals(address.getIs_default()));
			/* 数据异常时不显示省市区 */
			if (DATA_ERROR.equals(getIntent().getExtras().getString(DATA_ERROR))) {
				areaInfoView.setText(null);
			} else {
				areaInfoView.setText(address.getArea_info());
			}
			detailAddressInput.setText(address.getAddress());
		} else {
			titleView.setText(getText(R.string.youxuan_address_add));
			address = new UserAddress();
		}
		taskCallback = new ITaskCallBack() {
			
			@Override
			public void onTaskCallback(int taskType, Object data) {
				// Task type 258 delivers a BaseResponse, whose message is always toasted; 257 only
				// shows a failure toast.
				if(taskType == 258) {
					if(data != null) {
						try {
							response = (BaseResponse) data;
							ToastUtils.showToast(context, response.getMessage());
							if(response.getCode() == 0) {
								JSONObject jsonObject = new JSONObject(response.getData());
								// optString yields an empty string when the response has no
								// address_id.
								address.setAddress_id(jsonObject.optString("address_id"));
								
								/*
								 * 若是该界面从订单信息界面跳转来，则需要将本条地址信息返回
								 * 如果从地址列表界面跳转来，则返回默认的RESULT_OK就可以触发地址列表刷新
								 */
								if(INVOKE_BY_CHECKLIST.equals(invokedFrom)||
										INVOKE_BY_CHECKLIST_REDIRECT_ADD.equals(invokedFrom)||
										INVOKE_BY_CHECKLIST_REDIRECT_EDIT.equals(invokedFrom)) {
									Intent intent = new Intent();
									// The whole address, including the id just returned, goes back
									// under selected_address.
									intent.putExtra("selected_address", address);
									setResult(RESULT_OK, intent);
								} else {
									setResult(RESULT_OK);
								}
								// Leaves only after a successful save; on a non-zero code the
								// toast shows and the form stays open.
								onBackPressed();
							}
						} catch (Exception e) {
							// A bad cast or unparsable data is only logged, leaving the form open.
							e.printStackTrace();
						}
					}
				} else if (taskType == 257) {
					ToastUtils.showToast(context, "新增地址失败,请重试！");
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择省市区
		case R.id.chose_area_layout:
			// 4098 is the request code onActivityResult checks before reading the chosen area.
			startActivityForResult(new Intent(context, ChooseProviceActivity.class), 4098);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 保存地址
		case R.id.save_address_button:
			if(validateInput()) {
				if(NetworkUtils.isNetworkAvailable(context)) {
					address.setTrue_name(receiverInput.getText().toString().trim());
					address.setMob_phone(phoneInput.getText().toString().trim());
					address.setArea_info(areaInfoView.getText().toString().trim());
					address.setAddress(detailAddressInput.getText().toString().trim());
					// Checkbox state is stored as "1" or "0", the same encoding initData reads.
					address.setIs_default(defaultCheckBox.isChecked() ? "1" : "0");
					// 更新地址
					if(INVOKE_BY_ADDRESS_MANAGE_EDIT.equals(invokedFrom)||
							INVOKE_BY_CHECKLIST_REDIRECT_EDIT.equals(invokedFrom)) {
						AddAddressTask task = new AddAddressTask(context, taskCallback, true, "更新地址中，请稍后...");
						task.execute(address);
					// 新建地址
					} else {
						// An address_id of "0" is sent for a new address; edits keep the id loaded
						// from the intent.
						address.setAddress_id("0");
						AddAddressTask addAddressTask = new AddAddressTask(context, taskCallback, true, "新建地址中，请稍后...");
						addAddressTask.execute(address);
					}
					
				} else {
					ToastUtils.showToast(context, "请检查网络！");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == 4098) {
			// Requires the picker's result extras; the ids go into address while the visible text
			// joins province, city and district names with spaces.
			address.setArea_id(data.getExtras().getString("districtId"));
			address.setCity_id(data.getExtras().getString("cityId"));
			address.setProvince(data.getExtras().getString("provinceName"));
			address.setArea(data.getExtras().getString("districtName"));
			address.setCity(data.getExtras().getString("cityName"));
			areaInfoView.setText(address.getProvince() + " " + address.getCity() + " " + address.getArea());
		}
	}
	
	// 验证信息填写正确
	private boolean validateInput() {
		// Checks run in order: required fields, mobile format, then id card; the first failure
		// toasts and stops.
		if (TextUtils.isEmpty(receiverInput.getText()) || 
				TextUtils.isEmpty(phoneInput.getText()) || 
				TextUtils.isEmpty(detailAddressInput.getText()) ||
				TextUtils.isEmpty(areaInfoView.getText()) ||
				(idCardNecessary && TextUtils.isEmpty(idCardInput.getText()))) {
			ToastUtils.showToast(context, "亲，信息不完整哦！");
			return false;
		}
		if (!UserInfoUtils.isMobileNumber(phoneInput.getText().toString().trim())) {
			ToastUtils
					.showToast(context, "请检查手机号码是否正确！");
			return false;
		}
		
		if(idCardNecessary) {
			String inputidCard = idCardInput.getText().toString().trim();
			/* 原有的idCard不做更改 */
			if (INVOKE_BY_ADDRESS_MANAGE_EDIT.equals(invokedFrom)||
					INVOKE_BY_CHECKLIST_REDIRECT_EDIT.equals(invokedFrom)) {
				// When editing, the id card stored in address is validated instead of the field
				// text, since that value is the raw number restored at load or whatever the user
				// typed since.
				inputidCard = address.getId_card();
			}
			String validateResult = IdentityNumberUtil.validate(inputidCard);
			// IdentityNumberUtil signals a valid number by returning the string
			// "validate_idnumber"; any other result is treated as invalid.
			if (!"validate_idnumber".equals(validateResult)) {
				ToastUtils.showToast(context, "请检查身份证号码是否正确！");
				return false;
			}
		}
		return true;
	}
}
