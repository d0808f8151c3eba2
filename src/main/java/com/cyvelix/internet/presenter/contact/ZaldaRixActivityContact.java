/*
 * Requests the chat user for the session. On success it saves the user through SDKPreference and
 * then passes it to a ZaldaRixActivityResponseAPI. The caller builds the parameter map; this class
 * only chooses the endpoint.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.ZaldaRixActivityResponseAPI;
import com.cyvelix.internet.request.ZaldaRixActivityPresenter;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.SDKPreference;

import java.util.Map;

/**
 * 请求聊天用户: POST /sdk/im_user (metadata), 返回 {status, message, im_user}; 成功时保存到 SDKPreference
 */
public class ZaldaRixActivityContact implements ZaldaRixActivityPresenter {

    private Context context;
    private ZaldaRixActivityResponseAPI responseAPI;

    public ZaldaRixActivityContact(Context context, ZaldaRixActivityResponseAPI responseAPI) {
        this.context = context;
        this.responseAPI = responseAPI;
    }

    @Override
    public void requestIMUser(boolean showDialog, String dialogText, Map<String, String> params) {
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, "/sdk/im_user", params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                // imUser stays null on a non-zero status, and in that case nothing is saved.
                IMUser imUser = null;
                if (result.getStatus() == 0) {
                    imUser = ModelManager.getInstance().parseIMUser(result.getJsonObject().optJSONObject("im_user").toString());
                    // The user is saved before the callback, so code run from onLoadIMUserResult
                    // can already read the stored user.
                    SDKPreference.saveIMUser(context, imUser);
                }
                responseAPI.onLoadIMUserResult(result.getStatus(), result.getMessage(), imUser);
            }

            @Override
            public void onError() {
                responseAPI.onError();
            }
        });
    }
}
