/*
 * On long press, posts a new SocketConnectMessage with what SAVE_FILE and this row's position on
 * the default EventBus. Returning true consumes the long press.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.cyvelix.base.BaseLongClickListener;

import de.greenrobot.event.EventBus;

public class MessageImageLongListener extends BaseLongClickListener {

	private int position;
	public MessageImageLongListener(Context context, int position) {
		super(context);
		this.position=position;
	}
	@Override
	public boolean onLongClick(View v) {
		SocketConnectMessage message=new SocketConnectMessage();
		message.setWhat(SocketStatus.SAVE_FILE);
		message.setData(position);
		EventBus.getDefault().post(message);
		return true;
	}
	

}
