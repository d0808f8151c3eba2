/*
 * Feeds the chat ListView from a list of IMMessage, choosing one of five row layouts per message.
 * getItemViewType sorts out queue, system and file-like messages first, then splits the rest by
 * isSent. getView inflates that type's layout on first use, creates the matching holder, and binds
 * the message together with the one before it. Image rows also get tap and long-press listeners
 * that carry the row position.
 */
package com.zaldarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvelix.utils.ResourceIDFinder;
import com.zaldarix.adapter.viewholder.AIMessageSendHolder;
import com.zaldarix.adapter.listener.MessageImageListener;
import com.zaldarix.adapter.listener.MessageImageLongListener;
import com.zaldarix.adapter.viewholder.FileHolder;
import com.zaldarix.adapter.viewholder.QueueHolder;
import com.zaldarix.adapter.viewholder.SystemHolder;
import com.zaldarix.adapter.viewholder.TextReceiveHolder;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;

import java.util.List;

/**
 * 聊天列表: 收到的文本、发出的文本、文件(图片、语音)、系统消息、排队提示
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * These values double as indexes into LAYOUTS, so their order must match the array.
     * getViewTypeCount returns the array length, and ListView needs every type within 0 to
     * count-1.
     */
    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_SYSTEM = 3;
    private static final int TYPE_QUEUE = 4;
    private static final String[] LAYOUTS = {"kf5_message_item_with_text_left", "kf5_message_item_with_text_right",
            "kf5_message_item_file", "kf5_message_item_system", "kf5_message_item_queue"};

    private Context context;
    /**
     * Kept by reference; the adapter reads it on every call and never changes it.
     */
    private List<IMMessage> list;

    public MessageAdapter(Context context, List<IMMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are inserted earlier in the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        MessageType type = message.getMessageType();
        // The type checks run before the sent flag, so only TEXT, AI_MESSAGE or a null type reach
        // the isSent split.
        if (type == MessageType.QUEUE_WAITING) {
            return TYPE_QUEUE;
        } else if (type == MessageType.SYSTEM) {
            return TYPE_SYSTEM;
        } else if (type == MessageType.FILE || type == MessageType.IMAGE || type == MessageType.VOICE) {
            return TYPE_FILE;
        }
        // 客服或机器人发来的为 sent
        return message.isSent() ? TYPE_RECEIVE : TYPE_SEND;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // ListView reuses a view only for rows of the same view type, so a recycled convertView
        // already has this type's layout and holder; only a new one is inflated and given a
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId(LAYOUTS[type]), parent, false);
            switch (type) {
                case TYPE_RECEIVE:
                    new TextReceiveHolder(convertView);
                    break;
                case TYPE_SEND:
                    new AIMessageSendHolder(convertView);
                    break;
                case TYPE_FILE:
                    new FileHolder(convertView);
                    break;
                case TYPE_SYSTEM:
                    new SystemHolder(convertView);
                    break;
                default:
                    new QueueHolder(convertView);
                    break;
            }
        }
        IMMessage message = getItem(position);
        // The previous message, or null at position 0, goes to every holder except the queue one.
        IMMessage lastMessage = position > 0 ? getItem(position - 1) : null;
        // The holder is not kept in a local. It is read back from the view's tag and cast by type,
        // so it must be the tag of the view it was built on.
        Object holder = convertView.getTag();
        switch (type) {
            case TYPE_RECEIVE:
                ((TextReceiveHolder) holder).bind(message, position, lastMessage);
                break;
            case TYPE_SEND:
                ((AIMessageSendHolder) holder).bind(message, position, lastMessage);
                break;
            case TYPE_FILE:
                ((FileHolder) holder).bind(message, position, lastMessage);
                // Listeners are set on every bind rather than at inflation, so a recycled image
                // row carries the position it now shows.
                if (message.getMessageType() == MessageType.IMAGE) {
                    // 图片: 点击查看大图, 长按保存
                    ((FileHolder) holder).messageText.setOnClickListener(new MessageImageListener(context, position));
                    ((FileHolder) holder).messageText.setOnLongClickListener(new MessageImageLongListener(context, position));
                }
                break;
            case TYPE_SYSTEM:
                ((SystemHolder) holder).bind(message, position, lastMessage);
                break;
            default:
                ((QueueHolder) holder).bind(message, position);
                break;
        }
        return convertView;
    }
}
