/*
 * Loads help center categories and forums and runs document searches, sending every call through
 * one request helper. Each public method passes a search flag, and that flag decides whether the
 * parsed items go to onSearchSuccess or to onLoadTicketForum. This means categories and forums
 * share one callback. Transport errors go to onError.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档分类 POST /sdk/help/categories (page, per_page)、分区 POST /sdk/help/forums (category_id, 为空时全部分区; page, per_page)、
 * 搜索 POST /sdk/help/search (query); 返回 {status, message, next_page(-100 表示没有更多), items:[{id, title}]}
 */
public class HelpCenterTypeContact implements HelpCenterTypePresenter {

    private Context context;
    private HelpCenterTypeResponseAPI responseAPI;

    public HelpCenterTypeContact(Context context, HelpCenterTypeResponseAPI responseAPI) {
        this.context = context;
        this.responseAPI = responseAPI;
    }

    @Override
    public void getCategoryList(boolean showDialog, String dialogText, int page, int perPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        // false sends the category list to onLoadTicketForum, the same callback that forum lists
        // use.
        request(showDialog, dialogText, "/sdk/help/categories", params, false);
    }

    @Override
    public void getForumList(boolean showDialog, String dialogText, String categoryId, int page, int perPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", categoryId);
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        request(showDialog, dialogText, "/sdk/help/forums", params, false);
    }

    @Override
    public void getForumList(boolean showDialog, String dialogText, int page, int perPage) {
        // An empty category_id is sent to request all forums, as the interface comment describes.
        getForumList(showDialog, dialogText, "", page, perPage);
    }

    @Override
    public void searchDocument(boolean showDialog, String dialogText, String query) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("query", query);
        // This is the only call that passes true, so it is the only route to onSearchSuccess.
        request(showDialog, dialogText, "/sdk/help/search", params, true);
    }

    private void request(boolean showDialog, String dialogText, String path, Map<String, String> params, final boolean search) {
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, path, params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                List<HelpCenterItem> items = new ArrayList<HelpCenterItem>();
                // next_page is read before the status check, so the paging value is passed even on
                // failure; a missing key gives -100.
                int nextPage = result.getJsonObject().optInt("next_page", -100);
                if (result.getStatus() == 0) {
                    // Items are parsed only on status 0; otherwise the empty list created above is
                    // passed on.
                    items = ModelManager.getInstance().parseHelpCenterItems(result.getJsonObject().optJSONArray("items").toString());
                }
                if (search) {
                    responseAPI.onSearchSuccess(result.getStatus(), result.getMessage(), nextPage, items);
                } else {
                    responseAPI.onLoadTicketForum(result.getStatus(), result.getMessage(), nextPage, items);
                }
            }

            @Override
            public void onError() {
                responseAPI.onError();
            }
        });
    }
}
