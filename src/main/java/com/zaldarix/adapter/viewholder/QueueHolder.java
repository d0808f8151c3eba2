/*
 * Binds the row shown while waiting in a queue. It sets the row's message text and a cancel action
 * that carries the row position. Views are found by resource name, and the holder is kept as the
 * item view's tag.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.adapter.listener.CancelQueueListener;
import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseContext;
import com.cyvelix.utils.ResourceIDFinder;

/**
 * 描述:排队中
 */
public final class QueueHolder extends BaseContext {


    private TextView contentText;
    private TextView cancelText;

    public QueueHolder(View itemView) {
        super(itemView.getContext());
        contentText= (TextView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_message_item_queue_content"));
        cancelText= (TextView) itemView.findViewById(ResourceIDFinder.getResIdID("kf5_message_item_cancel_queue"));
        itemView.setTag(this);
    }

    public void bind(IMMessage message, final int position) {
        contentText.setText(message.getMessage());
        // The position is passed so the cancel listener knows which row was tapped.
        cancelText.setOnClickListener(new CancelQueueListener(context, position));
    }
}
