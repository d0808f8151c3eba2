/*
 * Implements the ticket detail presenter. It issues comment-list, reply and attachment-upload
 * requests and hands the parsed results to a FeedBackDetailsResponseAPI. All three callbacks
 * extend the Result base, so every transport failure goes to responseAPI.onError. Server-side
 * failures still reach the typed callbacks with their status and message. The requester block is
 * parsed from the list and reply responses whenever it is present.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.FeedBackDetailsResponseAPI;
import com.cyvelix.internet.request.FeedBackDetailsPresenter;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageResult;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.ModelManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工单回复列表 POST /sdk/ticket/comments (ticket_id, page, per_page) 返回 {status, message, next_page, comments, requester};
 * 回复 POST /sdk/ticket/reply (content, uploads, ticket_id) 返回 {status, message, requester};
 * 附件上传 POST /sdk/ticket/upload (multipart filename) 返回 {status, message, attachment:{token, name, content_url}}
 */
public class FeedBackDetailsContact implements FeedBackDetailsPresenter {

    private Context context;
    private FeedBackDetailsResponseAPI responseAPI;

    public FeedBackDetailsContact(Context context, FeedBackDetailsResponseAPI responseAPI) {
        this.context = context;
        this.responseAPI = responseAPI;
    }

    @Override
    public void getTicketReplyDetail(boolean showDialog, String dialogText, String ticketId, int page, int perPage) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ticket_id", ticketId);
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        // Comments start as an empty list. On a non-zero status the view still gets the status,
        // the message and an empty list, not null.
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, "/sdk/ticket/comments", params, null, new Result() {
            @Override
            public void onSuccess(MessageResult result) {
                JSONObject json = result.getJsonObject();
                List<Comment> comments = new ArrayList<Comment>();
                if (result.getStatus() == 0) {
                    comments = ModelManager.getInstance().parseComments(json.optJSONArray("comments"));
                }
                // When next_page is missing it defaults to -100, the same no-more-pages marker the
                // help center requests use. The requester is read even on failure and may be null.
                responseAPI.loadTicketReplyDetailData(result.getStatus(), result.getMessage(), json.optInt("next_page", -100), comments, requester(json));
            }
        });
    }

    @Override
    public void sendTicketReply(boolean showDialog, String dialogText, final int position, Map<String, String> params) {
        // position is never sent to the server. It is captured by the closure and returned with
        // the result, so the caller can tell which reply the response belongs to.
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, "/sdk/ticket/reply", params, null, new Result() {
            @Override
            public void onSuccess(MessageResult result) {
                responseAPI.loadReplyTicketData(result.getStatus(), result.getMessage(), position, requester(result.getJsonObject()));
            }
        });
    }

    @Override
    public void uploadAttachment(boolean showDialog, String dialogText, final File file) {
        // The file goes through the file argument with an empty parameter map; the class comment
        // names its multipart field filename.
        HttpRequestManager.getInstance(context).request(context, showDialog, dialogText, "/sdk/ticket/upload", new HashMap<String, String>(), file, new Result() {
            @Override
            public void onSuccess(MessageResult result) {
                List<Attachment> attachments = new ArrayList<Attachment>();
                if (result.getStatus() == 0) {
                    // The single attachment object is wrapped in brackets so the list parser can
                    // be reused, and the first element is taken. For example, {token, name,
                    // content_url} becomes a one-element array.
                    Attachment attachment = ModelManager.getInstance().parseAttachments("[" + result.getJsonObject().optJSONObject("attachment") + "]").get(0);
                    // 以本地文件名对应已上传的文件
                    attachment.setFileName(file.getName());
                    attachments.add(attachment);
                }
                responseAPI.loadUploadAttachmentData(result.getStatus(), result.getMessage(), attachments);
            }
        });
    }

    /**
     * Returns null when the response has no requester object; otherwise returns the requester
     * parsed from that object's text.
     */
    private Requester requester(JSONObject json) {
        JSONObject object = json.optJSONObject("requester");
        return object == null ? null : ModelManager.getInstance().parseRequester(object.toString());
    }

    /**
     * Base callback that fixes onError for all three requests, so the subclasses supply only
     * onSuccess. It is a non-static inner class so it can reach responseAPI.
     */
    private abstract class Result implements HttpRequestManager.HttpCallBack {
        @Override
        public void onError() {
            responseAPI.onError();
        }
    }
}
