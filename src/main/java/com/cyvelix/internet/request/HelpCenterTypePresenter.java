/*
 * Category, forum and search requests. The forum list can be requested with or without a category
 * id; the shorter overload sends an empty id.
 */
package com.cyvelix.internet.request;

/**
 * 文档分类/分区的网络请求
 */
public interface HelpCenterTypePresenter {
    void getCategoryList(boolean showDialog, String dialogText, int page, int perPage);

    void getForumList(boolean showDialog, String dialogText, String categoryId, int page, int perPage);

    /** 全部分区 */
    void getForumList(boolean showDialog, String dialogText, int page, int perPage);

    void searchDocument(boolean showDialog, String dialogText, String query);
}
