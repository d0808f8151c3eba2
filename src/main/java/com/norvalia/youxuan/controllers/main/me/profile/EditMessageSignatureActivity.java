/*
 * Edits the member's signature: the stored signature is loaded into the input, a label shows how
 * many of 60 characters remain, and the save button posts the text through UpdateMemberInfoTask.
 * On status 258 the signature from the response data is stored and the screen closes; on 259 the
 * server message is shown. initListeners uses the views found in initViews, so initViews must run
 * before it.
 */
package com.norvalia.youxuan.controllers.main.me.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.UpdateMemberInfoTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMessageSignatureActivity extends BaseActivity {
    private Button saveButton;
    private EditText inputEdit;
    private TextView limitText;

    @Override public void initLayout() {
        this.setContentView(R.layout.activity_edit_message_signature);
    }

    @Override protected void initTitle() {
        titleText.setText("个性签名");
    }

    @Override public void initListeners() {
        inputEdit.setText(UserInfoUtils.getSignature());
        // The remaining count is 60 minus the current length, e.g. 45 characters show 还可以输入15字;
        // nothing here clamps it, so 62 characters show -2.
        limitText.setText(String.valueOf("还可以输入" + String.valueOf(60 - inputEdit.getText().length())) + "字");
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole text after the change, so the label follows typing, pastes and
                // deletions with the same formula.
                limitText.setText(String.valueOf("还可以输入" + String.valueOf(60 - s.length())) + "字");
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitSignature();
            }
        });

    }

    @Override protected void initViews() {
        super.initViews();
        inputEdit = (EditText)findViewById(R.id.edit_detail_input_edittext);
        limitText = (TextView)findViewById(R.id.edit_detail_content_limit);
        saveButton = (Button)findViewById(R.id.main_topbar_save);
    }

    /**
     * 提交个性签名
     */
    public void submitSignature(){
        if (NetworkUtils.isNetworkConnected(context)) {
            Map<String, Object> arguments = new HashMap<String, Object>();
            // The text is sent as typed, without trimming, and may be empty.
            arguments.put("signature", inputEdit.getText().toString());
            arguments.put("form_submit", 1);
            new UpdateMemberInfoTask(context, new ITaskCallBack() {
                @Override public void callback(int status, Object obj) {
                    if (status == 258 && obj != null) {
                        BaseResponse response = (BaseResponse) obj;
                        try {
                            // The stored signature is taken from the reply, not from the input; if
                            // data is not a JSON object or lacks signature, the error is toasted
                            // and the screen stays open.
                            JSONObject jsonObject = new JSONObject(response.getData());
                            UserInfoUtils.saveSignature(jsonObject.getString("signature"));
                            finish();
                        } catch (JSONException e) {
                            ToastUtils.showShort(context, "发生异常：" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (status == 259 && obj != null) {
                        try {
                            BaseResponse response = (BaseResponse) obj;
                            // A failed cast or other exception here is caught and shown instead of
                            // the server message.
                            ToastUtils.showShort(context, response.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            ToastUtils.showShort(context, "发生异常：" + e1.getMessage());
                        }
                    } else {
                        // Reached for any other status, or for a null response.
                        ToastUtils.showShort(context, "obj为空！");
                    }
                }
            }, true, "操作中，请稍候...").execute(arguments);
        } else {
            ToastUtils.showShort(context, getString(R.string.app_check_network));
        }

    }

}
