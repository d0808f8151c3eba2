/*
 * Document list requests, paged by page and perPage, plus a search by query that sends no paging
 * values.
 */
package com.cyvelix.internet.request;

/**
 * 文档列表的网络请求
 */
public interface HelpCenterTypeChildPresenter {
    void getDocumentList(boolean showDialog, String dialogText, int page, int perPage);

    void getDocumentListById(boolean showDialog, String dialogText, String forumId, int page, int perPage);

    void searchDocument(boolean showDialog, String dialogText, String query);
}
