/*
 * Receives a ticket's attribute fields, which are null when the status is not 0, or a transport
 * error.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.UserField;
import java.util.List;

/**
 * 工单属性的请求结果, 在网络线程中回调
 */
public interface OrderAttributeResponseAPI {
    void onLoadResult(int resultCode, String message, List<UserField> userFields);

    void onError();
}
