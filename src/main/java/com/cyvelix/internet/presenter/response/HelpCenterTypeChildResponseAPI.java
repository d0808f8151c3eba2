/*
 * Receives document list and search results through onSuccess, together with the next page number,
 * and transport failures through onError.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;
import java.util.List;

/**
 * 文档列表的请求结果, 在网络线程中回调
 */
public interface HelpCenterTypeChildResponseAPI {
    void onSuccess(int resultCode, String message, int nextPage, List<HelpCenterItem> items);

    void onError();
}
