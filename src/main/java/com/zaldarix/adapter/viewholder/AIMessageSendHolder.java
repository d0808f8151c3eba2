/*
 * Binds one row showing a text message the user sent. The constructor looks views up by resource
 * name, stores itself as the item view's tag, and applies text color, size and link color from the
 * shared UI config when one is set. bind draws the user avatar and the rich text and attaches a
 * long-press listener. It then shows a progress bar, nothing, or a failure image with a resend
 * listener, depending on send status. Finally it decides whether to show a time header by
 * comparing this message with the previous one.
 */
package com.zaldarix.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.adapter.listener.MessageTextRecendListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseContext;
import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.utils.CustomTextView;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

/**
 * 描述:用户发送的文本消息
 */
public final class AIMessageSendHolder extends BaseContext {

    private ChatAdapterUIConfig uiConfig;
    private CircleImageView headImage;
    private RichTextView messageText;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;

    public AIMessageSendHolder(View itemView) {
        super(itemView.getContext());
        // May be null, in which case the layout's own text styling stays in place.
        uiConfig= CYVELIXActivityUIManager.getChatAdapterUIConfig();
        headImage = (CircleImageView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_message_item_with_text_head_img"));
        messageText = (RichTextView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_message_item_with_text"));
        dateText = (TextView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_tvDate"));
        progressBar = (ProgressBar) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_progressbar"));
        progressLayout = (RelativeLayout) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_progress_layout"));
        // The tag lets the adapter recover this holder from a recycled view.
        itemView.setTag(this);
        if(uiConfig!=null){
            messageText.setTextColor(uiConfig.getBackgroundColor());
            messageText.setTextSize(uiConfig.getTextSize());
            messageText.setLinkTextColor(uiConfig.getRightBubbleColor());
        }
    }

    public void bind(IMMessage message,final int position,IMMessage lastMessage) {
        try {
            ImageLoaderManager.getInstance().displayImage("drawable://"+ ResourceIDFinder.getResDrawableID("kf5_end_user"),headImage);
            CustomTextView.applyRichText(context, messageText, message.getMessage());
            // The position is passed so the listener knows which row was pressed.
            messageText.setOnLongClickListener(new MessageTextLongListener(context,position));
            // 1:发送中 0:发送成功 -1:发送失败
            if (message.getSendStatus() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                progressLayout.setBackgroundColor(Color.TRANSPARENT);
            } else if (message.getSendStatus() == 0) {
                progressBar.setVisibility(View.GONE);
                progressLayout.setBackgroundColor(Color.TRANSPARENT);
            } else if(message.getSendStatus() == -1){
                progressBar.setVisibility(View.GONE);
                progressLayout.setBackgroundDrawable(context.getResources().getDrawable(ResourceIDFinder.getResDrawableID("kf5_message_send_failed_img_drawable")));
                // Tapping the failure image area hands this row's position to the resend listener.
                progressLayout.setOnClickListener(new MessageTextRecendListener(context,position));
            }
            if (position == 0) {
                // The first row always shows a time. A timestamp below 1, meaning 0 or negative,
                // is replaced by the current time in ms.
                if (message.getTimestamp() < 1) {
                    dateText.setText(Utils.formatChatTime(System.currentTimeMillis()));
                } else {
                    dateText.setText(Utils.formatChatTime(message.getTimestamp()));
                }
                dateText.setVisibility(View.VISIBLE);
            } else {
                // Later rows show a time only when the gap to the previous message exceeds 120 in
                // getTimestamp units. For example, 1000 then 1121 shows a time, while 1000 then 1120
                // hides it.
                if (lastMessage != null && (message.getTimestamp() - lastMessage.getTimestamp() > 120L)) {
                    dateText.setText(Utils.formatChatTime(message.getTimestamp()));
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            // Failures during binding are only logged, which leaves the row partly bound.
            e.printStackTrace();
        }

    }
}
