/*
 * Binds each reply to a row showing author, time, content and send status, and lists the reply's
 * attachments as clickable file names. Rows are reused, so each call sets every field and rebuilds
 * the attachment list, leaving nothing of an earlier reply. A tap or long press on a file name
 * goes to the attachment listeners with that name's index in the reply's attachment list.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvelix.adapter.listener.AttachmentItemClickListener;
import com.cyvelix.adapter.listener.AttachmentItemLongClickListener;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * 工单回复列表: 回复人、时间、内容、发送状态与附件(点击查看图片, 长按下载)
 */
public class FeedBackDetailAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> list;

    public FeedBackDetailAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no row is reused; the layout and view ids are looked up by name
            // through ResourceIDFinder.
            convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId("kf5_feed_back_detail_item"), parent, false);
        }
        Comment comment = getItem(position);
        ((TextView) convertView.findViewById(ResourceIDFinder.getId("kf5_comment_author"))).setText(comment.getAuthorName());
        ((TextView) convertView.findViewById(ResourceIDFinder.getId("kf5_comment_time"))).setText(comment.getCreatedAt());
        ((TextView) convertView.findViewById(ResourceIDFinder.getId("kf5_comment_content"))).setText(comment.getContent());
        TextView statusView = (TextView) convertView.findViewById(ResourceIDFinder.getId("kf5_comment_status"));
        // Sending and failed replies get a status text; any other status sets it empty, which
        // clears the text a reused row may still show.
        statusView.setText(comment.getMessageStatus() == MessageStatu.SENDING ? "发送中..." : comment.getMessageStatus() == MessageStatu.FAILED ? "发送失败, 长按重发" : "");
        LinearLayout attachmentLayout = (LinearLayout) convertView.findViewById(ResourceIDFinder.getId("kf5_comment_attachments"));
        // A reused row still holds the earlier reply's attachment names, so they are removed
        // before this reply's are added.
        attachmentLayout.removeAllViews();
        final List<Attachment> attachments = comment.getAttachments();
        if (attachments != null) {
            // One listener pair serves every attachment of this reply; each name passes its own
            // index.
            final AttachmentItemClickListener clickListener = new AttachmentItemClickListener(attachments, context);
            final AttachmentItemLongClickListener longClickListener = new AttachmentItemLongClickListener(attachments, context);
            for (int i = 0; i < attachments.size(); i++) {
                final int index = i;
                TextView nameView = new TextView(context);
                nameView.setText(attachments.get(i).getFileName());
                nameView.setTextColor(0xFF038CC2);
                // Padding values are in pixels.
                nameView.setPadding(0, 8, 0, 8);
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No parent view is given; the index serves as both position and id.
                        clickListener.onItemClick(null, v, index, index);
                    }
                });
                nameView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return longClickListener.onItemLongClick(null, v, index, index);
                    }
                });
                attachmentLayout.addView(nameView);
            }
        }
        return convertView;
    }
}
