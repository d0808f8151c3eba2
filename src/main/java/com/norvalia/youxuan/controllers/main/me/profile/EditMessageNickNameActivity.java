/*
 * Edits the member's nickname. The input is prefilled from the cached nickname, and saving posts
 * member_nickname with form_submit 1 through UpdateMemberInfoTask. On success it caches the
 * nickname returned by the server and finishes; errors only show toasts. The screen title is
 * fixed, not read from the intent.
 */
package com.norvalia.youxuan.controllers.main.me.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.controllers.BaseActivity;
import com.norvalia.youxuan.response.BaseResponse;
import com.norvalia.youxuan.tasks.UpdateMemberInfoTask;
import com.norvalia.youxuan.utils.NetworkUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.views.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditMessageNickNameActivity extends BaseActivity {

    /**
     * Extra keys that EditMessageActivity uses when it starts this screen.
     */
    public static final String TITLE_KEY = "title_key";
    public static final String CONTENT_LIMIT_KEY = "content_limit_key";
    public static final String ACTIVITY_TAG = "activity_tag";

    public static final String TAG = EditMessageNickNameActivity.class.getSimpleName();
    private Button saveButton; // 保存按钮
    private ClearEditText inputEditText; // 输入框

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_edit_message_detail);
    }

    @Override
    protected void initTitle() {
        titleView.setText("修改昵称");
    }

    @Override
    public void initEvents() {

        // Prefills the input with the cached nickname so the user edits the current value.
        inputEditText.setText(UserInfoUtils.getNickname());
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitNickname();
            }
        });

    }

    @Override
    protected void findViews() {
        super.findViews();
        saveButton = (Button) findViewById(R.id.main_topbar_save);
        inputEditText = (ClearEditText) findViewById(R.id.edit_detail_input_edittext);
    }

    /**
     * 提交昵称
     */
    public void submitNickname() {
        // Rejects only empty input; whitespace alone passes this check.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            ToastUtils.showShort(mContext, "请输入昵称喔");
            return;
        }
        // Without a network, only a toast is shown.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("member_nickname", inputEditText.getText().toString());
            map.put("form_submit", 1);
            new UpdateMemberInfoTask(mContext, new ITaskCallBack() {

                @Override
                public void callback(int what, Object obj) {
                    // The cached nickname is the value echoed by the server, not the typed text.
                    // The screen closes only after that value is saved, and EditMessageActivity's
                    // onResume reload then shows it.
                    if (what == 258 && obj != null) {
                        BaseResponse response = (BaseResponse) obj;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.getData());
                            String nickname = jsonObject.getString("nickname");
                            UserInfoUtils.saveNickname(nickname);
                            finish();
                        } catch (JSONException e) {
                            ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (what == 259 && obj != null) {
                        try {
                            BaseResponse res = (BaseResponse) obj;
                            ToastUtils.showShort(mContext, res.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort(mContext, "发生异常：" + e.getMessage());
                        }
                    } else {
                        ToastUtils.showShort(mContext, "obj为空！");
                    }
                }
            }, true, "操作中，请稍候...").execute(map);
        } else {
            ToastUtils.showShort(mContext, getString(R.string.app_check_network));
        }
    }
}
