/*
 * Binds one row for a file message sent by the user. It shows the end-user avatar, the file name
 * as an HTML link with an empty href, and an optional time header. It also attaches click and
 * long-click listeners that receive the whole message. Views are looked up by resource name, and
 * the holder is stored as the item view's tag.
 */
package com.zaldarix.adapter.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageFileClickListener;
import com.zaldarix.adapter.listener.MessageFileLongClickListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseContext;
import com.cyvelix.config.ChatAdapterUIConfig;
import com.cyvelix.config.CYVELIXActivityUIManager;
import com.cyvelix.utils.ImageLoaderManager;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.RichTextView;

public final class FileHolder extends BaseContext {

    private ChatAdapterUIConfig uiConfig;
    public CircleImageView headImage;
    public TextView messageText;
    public TextView dateText;

    public FileHolder(View itemView) {
        super(itemView.getContext());
        uiConfig= CYVELIXActivityUIManager.getChatAdapterUIConfig();
        headImage = (CircleImageView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_message_item_with_text_head_img"));
        // Cast to RichTextView, but the field is typed TextView, so only TextView methods are used
        // on it later.
        messageText = (RichTextView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_message_item_with_text"));
        dateText = (TextView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_tvDate"));
        // Styling from the shared UI config applies only when a config is set.
        if(uiConfig!=null){
            messageText.setTextColor(uiConfig.getBackgroundColor());
            messageText.setTextSize(uiConfig.getTextSize());
            messageText.setLinkTextColor(uiConfig.getRightBubbleColor());
        }
        itemView.setTag(this);
    }

    public void bind(IMMessage message, final int position, IMMessage lastMessage) {
        try {
            ImageLoaderManager.getInstance().displayImage("drawable://"+ ResourceIDFinder.getResDrawableID("kf5_end_user"),headImage);
            // The anchor renders the name in link style, and taps are handled by the click
            // listener set below. If getUpload returns null, the exception is caught and logged,
            // and the row is left partly bound.
            messageText.setText(Html.fromHtml("<a href=\"\">" + message.getUpload().getFileName() + "</a>"));
            if (position == 0) {
                // Unlike text rows, the first row uses the timestamp as it is, with no fallback
                // for values below 1.
                dateText.setText(Utils.formatChatTime(message.getTimestamp()));
                dateText.setVisibility(View.VISIBLE);
            } else {
                // Same rule as text rows: a time appears only after a gap of more than 120 in
                // getTimestamp units.
                if (lastMessage != null && (message.getTimestamp() - lastMessage.getTimestamp() > 120L)) {
                    dateText.setText(Utils.formatChatTime(message.getTimestamp()));
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
            }
            // Both listeners receive the message itself rather than the row position.
            messageText.setOnClickListener(new MessageFileClickListener(context, message));
            messageText.setOnLongClickListener(new MessageFileLongClickListener(context, message));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
