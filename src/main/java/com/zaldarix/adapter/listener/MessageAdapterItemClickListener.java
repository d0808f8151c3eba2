/*
 * On click, plays a voice message's local recording, but only when its send status is 0 and the
 * file is present in VOICE_DIR.
 */
package com.zaldarix.adapter.listener;

import android.view.View;

import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.Upload;

import java.io.File;

public class MessageAdapterItemClickListener implements View.OnClickListener {

	private IMMessage message;
	private int position;
	public MessageAdapterItemClickListener(IMMessage message,int position) {
    	this.message=message;
    	this.position=position;
	}

	@Override
	public void onClick(View v) {
		Upload upload=message.getUpload();
		 if (message.getSendStatus() == 0)
				{
			 		String url=upload.getUrl();
					// The file name is the URL text after the last '='; e.g. "...?f=a.amr" gives
					// "a.amr". With no '=', lastIndexOf is -1 and the whole URL is used.
					String fileName = url.substring(url.lastIndexOf("=") + 1, url.length());
					File file = new File(FilePath.VOICE_DIR + fileName); // 录音文件的本地路径
					if (file.exists())
					{
						VoicePlayListener.getInstance().play(file.getAbsolutePath());
					}
				}
	}

}
