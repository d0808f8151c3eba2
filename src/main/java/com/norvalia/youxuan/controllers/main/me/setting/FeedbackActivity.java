/*
 * Collects free-text feedback, encodes it with EncryptDecryptUtils and submits it through
 * FeedbackTask when a network is available. The result comes back to feedbackCallback. On server
 * code 0 it shows a one-button dialog that closes the screen; otherwise it toasts the server
 * message.
 */
package com.norvalia.youxuan.controllers.main.me.setting;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.FeedbackTask;
import com.norvalia.youxuan.utils.EncryptDecryptUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomPopDialog;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackInput;
    private Button submitButton;
    private String feedbackContent;
    private BaseResponse response;
    private ITaskCallBack feedbackCallback;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        super.initViews();
        feedbackInput = (EditText) findViewById(R.id.feedback_input_edittext);
        submitButton = (Button) findViewById(R.id.feedback_submit_button);
        submitButton.setOnClickListener(this);
        // Top gravity makes multi-line text start at the top of the input box instead of its
        // vertical centre.
        feedbackInput.setGravity(Gravity.TOP);
    }

    @Override
    public void initCallbacks() {
        feedbackCallback = new ITaskCallBack() {
            @Override
            public void callback(int resultCode, Object result) {
                // A null result is ignored, so a failed request shows no message from this
                // callback.
                if (result != null) {
                    response = (BaseResponse) result;
                    if (response.getCode() == 0) {
                        // The dialog is final so that its own button listener can dismiss it
                        // before leaving.
                        final CustomPopDialog dialog = new CustomPopDialog(context, CustomPopDialog.FULL_BUTTON_TYPE);
                        dialog.setTitle("提示");
                        dialog.setContent("反馈成功，感谢您帮助我们做的更好！");
                        dialog.setFullButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Calling onBackPressed after dismissing closes the screen once
                                // the user acknowledges success.
                                FeedbackActivity.this.onBackPressed();
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.showShort(context, response.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public void initTitle() {
        titleText.setText(context.getString(R.string.youxuan_setting_feedback));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_button:
                // The encoded form is what gets sent. The emptiness check below tests the raw
                // trimmed text, so input made only of whitespace is rejected.
                feedbackContent = EncryptDecryptUtils.getInstance()
                                                     .encode(feedbackInput.getText()
                                                                          .toString()
                                                                          .trim());
                if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())) {
                    ToastUtils.showShort(context, "亲，请先填写反馈的意见,谢谢！");
                    return;
                }
                // 如果有网络，才去提交到服务端，否则，提醒没有网络
                if (NetworkUtils.isNetworkConnected(context)) {
                    new FeedbackTask(context, feedbackCallback, true, "请稍后...").execute(new String[]{feedbackContent});
                } else {
                    ToastUtils.showShort(context, "请检查网络");
                }
                break;
            default:
                break;
        }
    }
}
