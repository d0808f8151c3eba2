/*
 * Collects a real name and ID number for an address, checks them locally, and submits them in a
 * background task whose callback decides the outcome. readIntentExtras stores the address id. The
 * submit click fills trueName and idCard and starts the task. onTaskResult then reuses those two
 * fields to build the returned UserAddress, so they must still hold the submitted values when the
 * callback runs.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.norvalia.youxuan.models.UserAddress;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.VerifyIdentityTask;
import com.norvalia.youxuan.utils.IdentityNumberUtil;
import com.norvalia.youxuan.utils.ToastUtils;

/**
 * 实名认证
 */
public class VerifyIdentityActivity extends BaseActivity implements View.OnClickListener,ITaskCallBack{

    public static final String TAG = VerifyIdentityActivity.class.getSimpleName();
    public static final String EXTRA_ADDRESS_ID = "address_id";

    private EditText nameEdit,idCardEdit;
    private Button submitButton;
    private TextView hintView;

    /**
     * Stays -1 until readIntentExtras reads the extra, and getInt yields 0 if the key is absent.
     * The value is sent to the task as a string.
     */
    private int addressId = -1;
    //传递数据用途
    private String trueName,idCard;

    @Override
    public void initContentView() {

        setContentView(R.layout.activity_identity_verify);

    }

    @Override
    protected void initViews() {
        super.initViews();

        nameEdit = (EditText)findViewById(R.id.identity_verify_name);
        idCardEdit = (EditText)findViewById(R.id.identity_verify_idcard);
        submitButton = (Button)findViewById(R.id.identity_verify_submit);
        hintView = (TextView)findViewById(R.id.identity_verify_hint);

        submitButton.setOnClickListener(this);

        String wholeText = getString(R.string.cart_identity_verify_hint);
        // The span colours four characters, starting at the first occurrence of the searched
        // phrase. The string resource must contain that phrase.
        int redPoint = wholeText.indexOf("实名认证");
        SpannableStringBuilder builder = new SpannableStringBuilder(wholeText);
        builder.setSpan(new ForegroundColorSpan(Color.RED), redPoint, redPoint + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        hintView.setText(builder);
    }

    @Override
    protected void initTitle() {
        mTitleView.setText(getString(R.string.cart_identity_verify));
    }

    @Override
    public void readIntentExtras() {
        addressId = getIntent().getExtras().getInt(EXTRA_ADDRESS_ID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.identity_verify_submit:
                trueName = nameEdit.getText().toString();
                idCard = idCardEdit.getText().toString();

                // The checks run in order and stop at the first failure, each showing its own
                // message.
                if(TextUtils.isEmpty(trueName)){
                    ToastUtils.show(mContext, "请填写真实姓名！");
                    return;
                }
                if(TextUtils.isEmpty(idCard)){
                    ToastUtils.show(mContext,"请填写证件号码！");
                    return;
                }
                // validate returns the marker "validate_idnumber" on success. Anything else is
                // treated as an error message and shown as is.
                String validation = IdentityNumberUtil.validate(idCardEdit.getText().toString());
                if (!"validate_idnumber".equals(validation)) {
                    ToastUtils.show(mContext, validation);
                    return;
                }

                // The task receives its arguments in the order address id, name, ID number, and
                // reports back through onTaskResult on this activity.
                new VerifyIdentityTask(mContext, this, true, "正在提交认证信息...").execute(String.valueOf(addressId), trueName, idCard);

                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object data) {
        // On id 258 the address is built from the values kept locally, not from data. It is
        // returned under "verified_address", and the screen closes through onBackPressed.
        if(taskId==258){
            UserAddress address = new UserAddress();
            address.setAddress_id(String.valueOf(addressId));
            address.setTrue_name(trueName);
            address.setId_card(idCard);
            Intent intent = new Intent();
            intent.putExtra("verified_address",address);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
        else if(taskId==259){
            // On id 259 data is cast to BaseResponse and its message is shown; if the message is
            // empty, a generic failure text is shown instead.
            BaseResponse response = (BaseResponse)data;
            if(!TextUtils.isEmpty(response.getMessage())){
                ToastUtils.show(mContext,response.getMessage());
            }
            else{
                ToastUtils.show(mContext,"认证失败");
            }
        }
        else{
            // Any other id also shows the failure text and sets no result.
            ToastUtils.show(mContext,"认证失败");
        }
    }
}
