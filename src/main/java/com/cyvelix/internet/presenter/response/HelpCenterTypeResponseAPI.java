/*
 * Receives help center results: category and forum lists both arrive at onLoadTicketForum,
 * searches arrive at onSearchSuccess, and transport failures arrive at onError.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;
import java.util.List;

/**
 * 文档分类/分区的请求结果, 在网络线程中回调
 */
public interface HelpCenterTypeResponseAPI {
    void onLoadTicketForum(int resultCode, String message, int nextPage, List<HelpCenterItem> items);

    void onSearchSuccess(int resultCode, String message, int nextPage, List<HelpCenterItem> items);

    void onError();
}
