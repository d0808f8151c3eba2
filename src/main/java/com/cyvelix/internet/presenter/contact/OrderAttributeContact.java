/*
 * Fetches the custom attribute fields of one ticket, parses them into UserField objects and passes
 * them to an OrderAttributeResponseAPI. The request carries only ticket_id. A server reply goes to
 * onLoadResult, and a transport failure goes to onError.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.OrderAttributeResponseAPI;
import com.cyvelix.internet.request.OrderAttributePresenter;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.UserField;
import com.cyvelix.model.service.ModelManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单属性: POST /sdk/ticket/fields (ticket_id), 返回 {status, message, fields:[{name, value}]}
 */
public class OrderAttributeContact implements OrderAttributePresenter {

    private Context context;
    private OrderAttributeResponseAPI responseAPI;

    public OrderAttributeContact(Context context, OrderAttributeResponseAPI responseAPI) {
        this.context = context;
        this.responseAPI = responseAPI;
    }

    @Override
    public void loadUserFields(boolean showDialog, String dialogText, String ticketId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ticket_id", ticketId);
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, "/sdk/ticket/fields", params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                // Unlike the help center presenters, fields stays null on a non-zero status, so
                // onLoadResult must accept a null list.
                List<UserField> fields = null;
                if (result.getStatus() == 0) {
                    // The fields array is turned back into text before parsing because the parser
                    // is given a JSON string.
                    fields = ModelManager.getInstance().parseUserFields(result.getJsonObject().optJSONArray("fields").toString());
                }
                responseAPI.onLoadResult(result.getStatus(), result.getMessage(), fields);
            }

            @Override
            public void onError() {
                responseAPI.onError();
            }
        });
    }
}
