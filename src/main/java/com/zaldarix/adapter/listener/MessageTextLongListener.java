/*
 * On long press, posts a SocketConnectMessage with what COPY_TEXT and this row's position on the
 * default EventBus. The message object is created once and reused. Returning true consumes the
 * long press.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.cyvelix.base.BaseLongClickListener;

import de.greenrobot.event.EventBus;

public class MessageTextLongListener extends BaseLongClickListener {
	
	private int position;
	private SocketConnectMessage message;
	
	public MessageTextLongListener(Context context, int position) {
		super(context);
		this.position=position;
	}

	@Override
	public boolean onLongClick(View v) {
		if(message==null){
			message=new SocketConnectMessage();
		}
		message.setWhat(SocketStatus.COPY_TEXT);
		message.setData(position);
		EventBus.getDefault().post(message);
		return true;
	}
	

}
