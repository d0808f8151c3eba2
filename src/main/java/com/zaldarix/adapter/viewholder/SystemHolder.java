/*
 * Shows a system message row: the constructor finds the message and date text views by resource
 * name, and bind fills them from an IMMessage. The date line is shown on the first row, and on
 * other rows only when the timestamp gap to the neighbouring message is large enough.
 */
package com.zaldarix.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaldarix.model.IMMessage;
import com.cyvelix.base.BaseContext;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;

/**
 * 系统消息的viewholder
 */
public final class SystemHolder extends BaseContext {

    private TextView systemText;
    private TextView dateText;

    public SystemHolder(View rootView) {
        super(rootView.getContext());
        systemText = (TextView) rootView.findViewById(ResourceIDFinder.getViewId("kf5_message_item_system"));
        dateText = (TextView) rootView.findViewById(ResourceIDFinder.getViewId("kf5_tvDate"));
        rootView.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage nextMessage) {
        try {
            systemText.setText(message.getMessage());
            if (position == 0) {
                // A timestamp of 0 or less is treated as missing, so the first row shows the
                // current time instead.
                if (message.getTimestamp()<1) {
                    dateText.setText(Utils.formatTimestamp(System.currentTimeMillis()));
                } else {
                    dateText.setText(Utils.formatTimestamp(message.getTimestamp()));
                }
                dateText.setVisibility(View.VISIBLE);
            } else {
                // The date is shown only when this timestamp exceeds the other's by more than 120
                // (for example 300 against 100); a null neighbour hides it.
                if (nextMessage != null && message.getTimestamp() - nextMessage.getTimestamp() > 120) {
                    dateText.setText(Utils.formatTimestamp(message.getTimestamp()));
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
