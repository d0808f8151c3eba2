/*
 * Collects a new distributor's name, WeChat ID and phone, submits them, and then moves to
 * DistributionActivity. initViews looks up the inputs, the submit button and the right area of the
 * top bar. loadData attaches the listeners, so it must run after initViews or those fields are
 * still null. Submit checks the fields in order and toasts only the first problem it finds. It
 * calls fillinTuanInfo only when every check passes, and it moves on only when the response code
 * is 0. The top-bar area goes straight to DistributionActivity without submitting.
 */
package com.norvalia.youxuan.controllers.distribution.rules;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.IHttpCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.controllers.distribution.DistributionActivity;
import com.norvalia.youxuan.net.HttpInterface;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

public class DistributionUserMessage extends BaseActivity {

    private LinearLayout rightTopbar;
    private EditText nameEdit;
    private EditText wechatEdit;
    private EditText phoneEdit;
    private Button submitButton;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_distribution_user_message);
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameEdit = (EditText) findViewById(R.id.distribution_user_name);
        wechatEdit = (EditText) findViewById(R.id.distribution_user_wechat);
        phoneEdit = (EditText) findViewById(R.id.distribution_user_phone);
        submitButton = (Button) findViewById(R.id.distribution_user_button);
        // This area belongs to the top bar and serves as a shortcut past the form.
        rightTopbar = (LinearLayout) findViewById(R.id.main_topbar_right);
    }

    @Override
    protected void initTitle() {
        titleText.setText("填写资料");
    }

    @Override
    public void loadData() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty: "  " becomes "", which
                // triggers the name prompt.
                String name = nameEdit.getText().toString().trim();
                String wechat = wechatEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(context, "请输入您的真实姓名");
                }else if (TextUtils.isEmpty(wechat)) {
                    ToastUtils.showShort(context, "请输入您的微信号");
                }else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(context, "请输入您的手机号");
                }else if (!UserInfoUtils.isValidPhone(phone)) {
                    ToastUtils.showShort(context, "请输入11位手机号");
                }else{
                    HttpInterface.fillinTuanInfo(context, name, wechat, phone, new IHttpCallBack() {
                        @Override
                        public void onResult(int statusCode, Object o) {
                            BaseResponse response = (BaseResponse) o;
                            // Success is judged by the response's own code rather than the
                            // statusCode argument. Any other code leaves the user on the form with
                            // no message.
                            if (response.getCode() == 0) {
                                Intent intent = new Intent(context, DistributionActivity.class);
                                startActivity(intent);
                                // Finishing after the start takes the form off the back stack, so
                                // going back from DistributionActivity does not return here.
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        }
                    });
                }
            }
        });
        // This goes to the same destination as a successful submit, but sends nothing to the
        // server.
        rightTopbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DistributionActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }
}
