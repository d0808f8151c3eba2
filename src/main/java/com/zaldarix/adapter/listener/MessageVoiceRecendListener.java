/*
 * On click, posts a fresh SocketConnectMessage with what RESEND_VOICE and this row's position on
 * the default EventBus. A new message object is made for every click.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.view.View;

import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.cyvelix.base.BaseClickListener;

import de.greenrobot.event.EventBus;

public class MessageVoiceRecendListener extends BaseClickListener {

	private int position;

	public MessageVoiceRecendListener(Context context, int position) {
		super(context);
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		SocketConnectMessage message=new SocketConnectMessage();
		message.setWhat(SocketStatus.RESEND_VOICE);
		message.setData(position);
		EventBus.getDefault().post(message);
	}
	

}
