/*
 * Lets the host app offer its own way to choose an attachment.
 */
package com.cyvelix.config.api;

import android.content.Context;

/**
 * 用户自定义选择附件的方式
 */
public interface TicketChoiceAttachmentCallBack {
    void onChoiceAttachment(Context context, ChoiceAttachmentItemClickCallBack callBack);
}
