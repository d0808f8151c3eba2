/*
 * On click, shows a confirm dialog; confirming opens the locally downloaded copy of the message's
 * file with an ACTION_VIEW intent. The intent's MIME type comes from the file extension. The
 * dialog is built once per listener and reused, and its handler reads the message only when the
 * button is pressed. A missing file, or no app able to handle the intent, gives a toast instead.
 */
package com.zaldarix.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.Upload;
import com.cyvelix.base.BaseClickListener;
import com.cyvelix.utils.MD5Utils;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.ChatDialog;

import java.io.File;

/**
 * 文件消息点击操作处理类
 * 
 */
public class MessageFileClickListener extends BaseClickListener {

	private IMMessage message;
	private ChatDialog dialog;
	
	public MessageFileClickListener(Context context, IMMessage message) {
		super(context);
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		
        if(dialog==null){
        	dialog = new ChatDialog(context);
        	dialog.setTitle("温馨提示").setMessage("是否打开文件?").setLeftButton("取消", null).setRightButton("打开", new ChatDialog.onClickListener() {
				
				@Override
				public void onClick(ChatDialog dialog) {
					dialog.dismiss();
					Upload upload=message.getUpload();
					// A null upload or an empty URL only dismisses the dialog.
					if(upload!=null){
						String url=upload.getUrl();
						if(!TextUtils.isEmpty(url)){
							// Path is FILE_DIR + MD5 of the URL + "." + upload file type; it must match
							// the name used when downloading in MessageFileLongClickListener.
							File file=new File(FilePath.FILE_DIR+MD5Utils.getMD5(url)+"."+upload.getFileType());
							if(file.exists()){
								Uri uri=Uri.fromFile(file);
								String type=MimeTypeMap.getSingleton().getMimeTypeFromExtension(
										MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, type!=null?type:"*/*");
								// Passes this app's package name as the browser application id
								// extra.
								intent.putExtra("com.android.browser.application_id",
										context.getPackageName());
								// 如果在手机上找不到打开文件的程序，程序就挂了
								if (Utils.isIntentAvailable(context, intent)) {
									context.startActivity(intent);
								} else {
									Toast.makeText(context, "未找到匹配程序", Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(context, "请下载该文件...", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			});
        }
        dialog.show();
	}

}
