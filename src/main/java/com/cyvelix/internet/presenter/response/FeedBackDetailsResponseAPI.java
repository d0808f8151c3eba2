/*
 * Callbacks a ticket detail view implements to receive reply, comment-list and upload results.
 * Each result method receives the server status and message; onError covers transport failure.
 */
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.Requester;
import java.util.List;

/**
 * 请求详情的请求结果, 在网络线程中回调
 */
public interface FeedBackDetailsResponseAPI {
    void loadReplyTicketData(int resultCode, String message, int position, Requester requester);

    void loadTicketReplyDetailData(int resultCode, String message, int nextPage, List<Comment> comments, Requester requester);

    void loadUploadAttachmentData(int resultCode, String message, List<Attachment> attachments);

    void onError();
}
