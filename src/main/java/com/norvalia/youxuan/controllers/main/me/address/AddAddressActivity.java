/*
 * Form screen that creates a delivery address or edits one passed in, then saves it through
 * AddAddressTask. readIntentExtras picks the mode and the ID-card and check-order flags. initData
 * either fills the form from the serialized UserAddress or starts a blank one, and builds the save
 * callback. The listeners set up in bindViews write the area picker and ID-card entries straight
 * into the shared userAddress. A save click runs validateInput, copies the other fields in, and
 * starts the task. On success the callback stores the returned address_id, sets the activity
 * result and closes the screen.
 */
package com.norvalia.youxuan.controllers.main.me.address;

import android.app.Activity;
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
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.AddAddressTask;
import com.norvalia.youxuan.utils.AddressManagerUtil.AddressCallBack;
import com.norvalia.youxuan.utils.AddressManagerUtil.AddressData;
import com.norvalia.youxuan.utils.AddressManagerUtil.AddressView;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.IdentityNumberUtil;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.StringUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AddAddressActivity.class.getSimpleName();
    /**
     * Key whose value selects the mode. Only VALUE_INVOKE_BY_ADDRESS_EDIT turns on edit mode;
     * anything else, including null, behaves as add.
     */
    public static final String EXTRA_INVOKED_FROM = "invoked_from";
    public static final String VALUE_INVOKE_BY_ADDRESS_ADD = "invoke_by_address_manage_add";
    public static final String VALUE_INVOKE_BY_ADDRESS_EDIT = "invoke_by_address_manage_edit";
    public static final String EXTRA_DATA_ADDRESS = "extra_data_address";
    /**
     * Used as both key and value: the area text is cleared only when the extra stored under this
     * key equals this same string.
     */
    public static final String EXTRA_DATA_ERROR = "data_error";
    public static final String EXTRA_IS_IDCARD_NECESSARY = "is_idcard_necessary";
    public static final String EXTRA_IS_FROM_CHECK_ORDER = "is_from_check_order";
    private EditText receiverInput;
    private EditText phoneInput;
    private EditText idCardInput;
    private TextView areaInfoText;
    private EditText detailAddressInput;
    private CheckedTextView setDefaultView;
    private AddressView addressView;
    private Button saveButton;
    /**
     * The single record that the picker callback, the ID-card watcher, the save handler and the
     * task callback all read and write.
     */
    private UserAddress userAddress;
    private ITaskCallBack taskCallBack;
    private BaseResponse baseResponse;
    /**
     * Unmasked ID number from the stored address, kept while the field shows only the masked form.
     */
    private String idCard;
    private boolean isIdCardNecessary = false;
    private boolean isFromCheckOrder = false;
    private String invokedFrom = VALUE_INVOKE_BY_ADDRESS_ADD;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        receiverInput = (EditText) findViewById(R.id.receiver_input_edittext);
        phoneInput = (EditText) findViewById(R.id.phone_input_edittext);
        areaInfoText = (TextView) findViewById(R.id.area_info_input_edittext);
        detailAddressInput = (EditText) findViewById(R.id.detail_address_input_edittext);
        idCardInput = (EditText) findViewById(R.id.idcard_input_edittext);
        setDefaultView = (CheckedTextView) findViewById(R.id.add_address_set_default);
        saveButton = (Button) findViewById(R.id.save_address_button);
        saveButton.setOnClickListener(this);
        findViewById(R.id.chose_area_layout).setOnClickListener(this);
        // Clear the masked ID number once the field gains focus
        idCardInput.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            // Clearing the text also fires the watcher below, so the record's
                            // id_card becomes empty and the full number must be typed again.
                            idCardInput.setText(null);
                        }
                    }
                });
        idCardInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors every change into the record, including programmatic setText
                        // calls, so id_card always holds whatever the field last showed.
                        userAddress.setId_card(s.toString());
                    }
                });
        setDefaultView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // CheckedTextView does not toggle itself on click, so the checked state is
                        // flipped here by hand.
                        setDefaultView.setChecked(!setDefaultView.isChecked());
                    }
                });
        addressView = new AddressView(context, new AddressCallBack() {
            @Override
            public void onAddressSelected(AddressData data) {
                // Copies the picker's ids and names into the record; only the area and city ids
                // are stored, and the province name is stored without one.
                userAddress.setArea_id(data.getAreaId());
                userAddress.setCity_id(data.getCityId());
                userAddress.setProvince(data.getProvinceName());
                userAddress.setArea(data.getAreaName());
                userAddress.setCity(data.getCityName());
                // With an empty province or city the area text is cleared, so validateInput later
                // reports the form as incomplete. The area name itself may be empty and is still
                // appended.
                if (userAddress.getProvince().isEmpty() || userAddress.getCity().isEmpty()) {
                    areaInfoText.setText(null);
                } else {
                    areaInfoText.setText(
                            userAddress.getProvince()
                                    + " "
                                    + userAddress.getCity()
                                    + " "
                                    + userAddress.getArea());
                }
            }

            @Override
            public void onResult(Boolean res) {
                // true shows the masking overlay and false hides it. INVISIBLE keeps its layout
                // space.
                View maskingView = findViewById(R.id.address_masking);
                if ((res)) {
                    maskingView.setVisibility(View.VISIBLE);
                } else {
                    maskingView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void readIntentExtras() {
        // Assumes the intent carries extras. A missing mode string leaves invokedFrom null, which
        // gives add mode.
        invokedFrom = getIntent().getExtras().getString(EXTRA_INVOKED_FROM);
        // Both flags are optional and stay false when absent.
        if (getIntent().hasExtra(EXTRA_IS_IDCARD_NECESSARY)) {
            isIdCardNecessary = getIntent().getExtras().getBoolean(EXTRA_IS_IDCARD_NECESSARY);
        }
        if (getIntent().hasExtra(EXTRA_IS_FROM_CHECK_ORDER)) {
            isFromCheckOrder = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_CHECK_ORDER);
        }
    }

    @Override
    public void initData() {
        if (isFromCheckOrder) {
            saveButton.setText(getString(R.string.youxuan_address_add_save_and_use));
        }
        if (VALUE_INVOKE_BY_ADDRESS_EDIT.equals(invokedFrom)) {
            titleText.setText(getString(R.string.youxuan_address_edit));
            // In edit mode the caller must supply the address. The picker is seeded with the
            // stored ids and names so it opens on the current selection.
            userAddress = (UserAddress) getIntent().getSerializableExtra(EXTRA_DATA_ADDRESS);
            AddressData data = new AddressData();
            data.setCountryId(userAddress.getAddress_id());
            data.setCountryName(userAddress.getAddress());
            data.setProvinceName(userAddress.getProvince());
            data.setCityId(userAddress.getCity_id());
            data.setCityName(userAddress.getCity());
            data.setAreaId(userAddress.getArea_id());
            data.setAreaName(userAddress.getArea());
            addressView.setAddressData(data);
            receiverInput.setText(userAddress.getTrue_name());
            phoneInput.setText(userAddress.getMob_phone());
            idCard = userAddress.getId_card();
            idCardInput.setText(StringUtils.maskIdNumber(idCard));
            // Restores the real number, because the masked setText just above fired the watcher,
            // which had stored the masked text in the record.
            userAddress.setId_card(idCard);
            // Only "1" marks the default address; any other value leaves the box unchecked.
            setDefaultView.setChecked("1".equals(userAddress.getIs_default()));
            // Clearing the area text here makes validation fail until an area is picked again.
            if (EXTRA_DATA_ERROR.equals(getIntent().getExtras().getString(EXTRA_DATA_ERROR))) {
                areaInfoText.setText(null);
            } else {
                areaInfoText.setText(userAddress.getArea_info());
            }
            detailAddressInput.setText(userAddress.getAddress());
        } else {
            titleText.setText(getText(R.string.youxuan_address_add));
            userAddress = new UserAddress();
        }
        taskCallBack =
                new ITaskCallBack() {
                    @Override
                    public void callback(int what, Object result) {
                        // 258: save finished, 257: save failed
                        if (what == 258) {
                            // A null result is ignored without any message.
                            if (result != null) {
                                try {
                                    baseResponse = (BaseResponse) result;
                                    ToastUtils.showShort(context, baseResponse.getMessage());
                                    // The server message is shown whatever the code; only code 0
                                    // counts as success.
                                    if (baseResponse.getCode() == 0) {
                                        // data must be a JSON object string. optString yields an
                                        // empty string if address_id is missing.
                                        JSONObject jsonObject =
                                                new JSONObject(baseResponse.getData());
                                        userAddress.setAddress_id(
                                                jsonObject.optString("address_id"));
                                        // Only a check-order caller receives the saved record,
                                        // under "selected_address".
                                        if (isFromCheckOrder) {
                                            Intent intent = new Intent();
                                            intent.putExtra(
                                                    "selected_address",
                                                    userAddress);
                                            setResult(Activity.RESULT_OK, intent);
                                        } else {
                                            setResult(Activity.RESULT_OK);
                                        }
                                        // Closes the screen after the result is set.
                                        onBackPressed();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (what == 257) {
                            ToastUtils.showShort(context, "新增地址失败,请重试！");
                        }
                    }
                };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_address_button:
                if (validateInput()) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // Fields are copied only after validation and the network check pass. Trim
                        // removes surrounding spaces that validateInput's emptiness check still
                        // accepted.
                        userAddress.setTrue_name(receiverInput.getText().toString().trim());
                        userAddress.setMob_phone(phoneInput.getText().toString().trim());
                        userAddress.setArea_info(areaInfoText.getText().toString().trim());
                        userAddress.setAddress(detailAddressInput.getText().toString().trim());
                        userAddress.setIs_default((setDefaultView.isChecked() ? "1" : "0"));
                        if (VALUE_INVOKE_BY_ADDRESS_EDIT.equals(invokedFrom)) {
                            new AddAddressTask(context, taskCallBack, true, "更新地址中，请稍后...").execute(userAddress);
                        } else {
                            // Add mode sends address_id "0"; edit mode keeps the record's existing
                            // id.
                            userAddress.setAddress_id("0");
                            new AddAddressTask(context, taskCallBack, true, "新建地址中，请稍后...").execute(userAddress);
                        }
                    } else {
                        // With no network, nothing is copied into the record and no task starts.
                        ToastUtils.showShort(context, "请检查网络！");
                    }
                }
                break;
            case R.id.chose_area_layout:
                // Hides the keyboard before the picker is shown.
                ExtraUtils.hideSoftKeyboard(AddAddressActivity.this);
                addressView.show();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when every check passes. The checks run in order and the first failure
     * shows its toast, so exactly one message appears. For example, with all fields filled and a
     * valid phone, a detail address "abcd" (length 4) shows the five-character toast and returns
     * false. The emptiness and length checks use untrimmed text, so a lone space counts as filled.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(receiverInput.getText())
                || TextUtils.isEmpty(phoneInput.getText())
                || TextUtils.isEmpty(detailAddressInput.getText())
                || TextUtils.isEmpty(areaInfoText.getText())
                || (isIdCardNecessary && TextUtils.isEmpty(idCardInput.getText()))) {
            ToastUtils.showShort(context, "亲，信息不完整哦！");
            return false;
        } else if (!UserInfoUtils.isValidPhone(phoneInput.getText().toString().trim())) {
            ToastUtils.showShort(context, "请检查手机号码是否正确！");
        } else if (detailAddressInput.getText().length() < 5) {
            ToastUtils.showShort(context, "亲，详细地址不能小于5个字喔");
        } else if (isIdCardNecessary) {
            String idNumber = idCardInput.getText().toString().trim();
            // In edit mode the field may show a masked number, so the record's id_card is checked
            // instead. It holds the original number unless the user retyped it.
            if (VALUE_INVOKE_BY_ADDRESS_EDIT.equals(invokedFrom)) {
                idNumber = userAddress.getId_card();
            }
            // validate returns a status string, and only "validate_idnumber" is accepted.
            if (!"validate_idnumber".equals(
                    IdentityNumberUtil.validate(idNumber))) {
                ToastUtils.showShort(context, "请检查身份证号码是否正确！");
            } else {
                return true;
            }
        } else {
            return true;
        }
        // Reached after the phone, length or ID-number toast.
        return false;
    }
}
