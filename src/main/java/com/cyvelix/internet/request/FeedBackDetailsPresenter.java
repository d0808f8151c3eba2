/*
 * Ticket detail requests. showDialog and dialogText are passed straight to HttpRequestManager, and
 * position is only echoed back in the reply result.
 */
package com.cyvelix.internet.request;

import java.io.File;
import java.util.Map;

/**
 * 请求详情的网络请求, 结果交给 FeedBackDetailsResponseAPI
 */
public interface FeedBackDetailsPresenter {
    void getTicketReplyDetail(boolean showDialog, String dialogText, String ticketId, int page, int perPage);

    void sendTicketReply(boolean showDialog, String dialogText, int position, Map<String, String> params);

    void uploadAttachment(boolean showDialog, String dialogText, File file);
}
