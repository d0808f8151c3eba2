/*
 * Lets the user type feedback and submit it. On a click, the trimmed text is encrypted and, if
 * non-blank and the network is available, sent by a FeedbackTask. The result reaches the callback
 * built in initData(), which must exist before the first click because it is handed straight to
 * the task. A server code of 0 shows a confirmation dialog that goes back when dismissed; any
 * other code toasts the server's message.
 */
package com.norvalia.youxuan.controllers;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.FeedbackTask;
import com.norvalia.youxuan.utils.EncryptDecryptUtils;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.views.CustomEditText;
import com.norvalia.youxuan.views.CustomPopDialog;

/**
 * 用户反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last response received by the callback.
     */
    private BaseResponse response;
    private ITaskCallBack callback;

    private CustomEditText feedbackInput;
    private Button submitButton;

    /**
     * Encrypted form of the trimmed input, recomputed on each click and used as the task's only
     * parameter.
     */
    private String feedbackContent;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initViews() {
        super.initViews();

        feedbackInput = (CustomEditText) findViewById(R.id.feedback_input_edittext);
        submitButton = (Button) findViewById(R.id.feedback_submit_button);

        submitButton.setOnClickListener(this);

        feedbackInput.setGravity(Gravity.TOP);
    }

    @Override
    public void initData() {
        // A null result is ignored, so no dialog or toast appears for it.
        callback = new ITaskCallBack() {
            @Override
            public void onTaskFinished(int taskType, Object obj) {
                if (obj != null) {
                    response = (BaseResponse) obj;
                    if (response.getCode() == 0) { // 反馈成功
                        // The dialog's single full-width button both dismisses it and leaves the
                        // screen, so a successful submission never returns to the input.
                        final CustomPopDialog dialog = new CustomPopDialog(FeedbackActivity.this.context, 1);
                        dialog.setTitle("提示");
                        dialog.setContent("反馈成功，感谢您帮助我们做的更好！");
                        dialog.setFullButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // 返回上一层界面
                                onBackPressed();
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtils.showToast(FeedbackActivity.this.context, response.getMessage());
                    }
                }
            }
        };

    }

    @Override
    public void setTitle() {
        titleView.setText(FeedbackActivity.this.context.getString(R.string.youxuan_setting_feedback));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_submit_button: // 提交反馈
                // The task sends the trimmed, encrypted text. The emptiness check below reads the
                // trimmed text as well.
                feedbackContent = EncryptDecryptUtils.getInstance().encrypt(feedbackInput.getText().toString().trim());
                // Input that is only whitespace counts as empty, so it gets the shake and hint
                // instead of a request.
                if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())) {
                    feedbackInput.setShakeAnimation();
                    ToastUtils.showToast(context, "请先填写反馈意见,谢谢！");
                } else if (NetworkUtils.isNetworkAvailable(context)) {
                    new FeedbackTask(context, callback, true, "请稍后...").execute(feedbackContent);
                } else {
                    ToastUtils.showToast(context, "请检查网络");
                }
                break;
        }
    }
}
