/*
 * On click, posts a SocketConnectMessage with what CANCEL_QUEUE and this row's position on the
 * default EventBus. The message object is created on the first click and reused by later clicks of
 * the same listener.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.cyvelix.base.BaseClickListener;

import de.greenrobot.event.EventBus;

public class CancelQueueListener extends BaseClickListener{

	private int position;
	private SocketConnectMessage message;

	public CancelQueueListener(Context context, int position) {
		super(context);
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		if(message==null){
			message=new SocketConnectMessage();
		}
		message.setWhat(SocketStatus.CANCEL_QUEUE);
		message.setData(position);
		EventBus.getDefault().post(message);
		
	}
	

}
