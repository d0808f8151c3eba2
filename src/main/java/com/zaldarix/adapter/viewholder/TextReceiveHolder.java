/*
 * Shows an incoming text message row with a fixed agent avatar, rich message text and an optional
 * date line. The constructor finds the views by resource name, tags the row view with this holder,
 * and applies text colour, size and link colour from the shared chat UI config. bind then loads
 * the avatar, renders the text through CustomTextView, attaches a long-click listener for the
 * row's position, and applies the same date rule as the system row.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageTextLongListener;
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
 * 文本消息的viewholder
 */
public final class TextReceiveHolder extends BaseContext {
    private RichTextView messageText;
    private TextView dateText;
    private CircleImageView avatarImage;
    /**
     * Read once per holder; when it is null, the constructor keeps the layout's default text
     * styling.
     */
    private ChatAdapterUIConfig uiConfig = CYVELIXActivityUIManager.getChatAdapterUIConfig();

    public TextReceiveHolder(View rootView) {
        super(rootView.getContext());
        avatarImage = (CircleImageView) rootView.findViewById(ResourceIDFinder.getViewId("kf5_message_item_with_text_head_img"));
        messageText = (RichTextView) rootView.findViewById(ResourceIDFinder.getViewId("kf5_message_item_with_text"));
        dateText = (TextView) rootView.findViewById(ResourceIDFinder.getViewId("kf5_tvDate"));
        rootView.setTag(this);
        if (uiConfig != null) {
            messageText.setTextColor(uiConfig.getTextColor());
            messageText.setTextSize(uiConfig.getTextSize());
            messageText.setLinkTextColor(uiConfig.getLeftBubbleColor());
        }
    }

    public void bind(IMMessage message, int position, IMMessage nextMessage) {
        try {
            ImageLoaderManager.getInstance().displayImage(
                    "drawable://" + ResourceIDFinder.getDrawableId("kf5_agent"),avatarImage);
            CustomTextView.setRichText(context, messageText, message.getMessage(), uiConfig);
            // Setting a fresh listener on each bind replaces any earlier one, so the listener
            // carries the position passed to this call.
            messageText.setOnLongClickListener(new MessageTextLongListener(context, position));
            if (position == 0) {
                if (message.getTimestamp()<1) {
                    dateText.setText(Utils.formatTimestamp(System.currentTimeMillis()));
                } else {
                    dateText.setText(Utils.formatTimestamp(message.getTimestamp()));
                }
                dateText.setVisibility(View.VISIBLE);
            } else {
                if (nextMessage != null && message.getTimestamp() - nextMessage.getTimestamp() > 120) {
                    dateText.setText(Utils.formatTimestamp(message.getTimestamp()));
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
            }

        } catch (Exception e){
            // Any failure is only printed, so views set before it keep their new values.
            e.printStackTrace();
        }
    }
}
