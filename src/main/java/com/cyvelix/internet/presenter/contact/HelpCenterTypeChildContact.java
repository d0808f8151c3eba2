/*
 * Loads help center document lists, either across all forums or within one forum, and runs
 * document searches. All paths go through one private request helper. Every success reports to
 * HelpCenterTypeChildResponseAPI.onSuccess with the same signature, so a list page and a search
 * result look alike to the caller. Only a transport error goes to onError.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.HelpCenterTypeChildResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeChildPresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档列表 POST /sdk/help/posts (forum_id 可选, page, per_page)、搜索 POST /sdk/help/search (query);
 * 返回 {status, message, next_page(-100 表示没有更多), items:[{id, title}]}
 */
public class HelpCenterTypeChildContact implements HelpCenterTypeChildPresenter {

    private Context context;
    private HelpCenterTypeChildResponseAPI responseAPI;

    public HelpCenterTypeChildContact(Context context, HelpCenterTypeChildResponseAPI responseAPI) {
        this.context = context;
        this.responseAPI = responseAPI;
    }

    @Override
    public void getDocumentList(boolean showDialog, String dialogText, int page, int perPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        // forum_id is left out entirely here, so the posts endpoint receives paging only.
        request(showDialog, dialogText, "/sdk/help/posts", params);
    }

    @Override
    public void getDocumentListById(boolean showDialog, String dialogText, String forumId, int page, int perPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("forum_id", forumId);
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        request(showDialog, dialogText, "/sdk/help/posts", params);
    }

    @Override
    public void searchDocument(boolean showDialog, String dialogText, String query) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("query", query);
        // A search sends no page or per_page, so any paging of the results is up to the server.
        request(showDialog, dialogText, "/sdk/help/search", params);
    }

    private void request(boolean showDialog, String dialogText, String path, Map<String, String> params) {
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, path, params, null, new HttpRequestManager.HttpCallBack() {
            @Override
            public void onSuccess(MessageResult result) {
                // The empty list is kept when the status is non-zero, so onSuccess gets a list
                // rather than null in that case.
                List<HelpCenterItem> items = new ArrayList<HelpCenterItem>();
                if (result.getStatus() == 0) {
                    items = ModelManager.getInstance().parseHelpCenterItems(result.getJsonObject().optJSONArray("items").toString());
                }
                // next_page is read whatever the status. A response without the key yields -100,
                // the no-more marker, so a failed request also ends paging.
                responseAPI.onSuccess(result.getStatus(), result.getMessage(), result.getJsonObject().optInt("next_page", -100), items);
            }

            @Override
            public void onError() {
                responseAPI.onError();
            }
        });
    }
}
