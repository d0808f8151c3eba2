/*
 * On long press, checks whether the message's file is already stored under FILE_DIR as the MD5 of
 * its URL plus the upload's file type. If it is, only a toast is shown. Otherwise a reused confirm
 * dialog offers to download it to that same name through HttpRequestManager. Every long press is
 * consumed.
 */
package com.zaldarix.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.Upload;
import com.cyvelix.base.BaseLongClickListener;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.utils.MD5Utils;
import com.cyvelix.view.ChatDialog;

import java.io.File;

/**
 * 文件消息长按操作处理类
 * 
 */
public class MessageFileLongClickListener extends BaseLongClickListener {

	private IMMessage message;
	private ChatDialog dialog;
	
	public MessageFileLongClickListener(Context context, IMMessage message) {
		super(context);
		this.message = message;
	}

	@Override
	public boolean onLongClick(View v) {
		Upload upload=message.getUpload();
		if(upload!=null){
			final String url=upload.getUrl();
			if(!TextUtils.isEmpty(url)){
				// This name must match the one MessageFileClickListener opens, or downloaded files
				// will never be found there.
				final File file=new File(FilePath.FILE_DIR+MD5Utils.getMD5(url)+"."+upload.getFileType());
				if(file.exists()){
					Toast.makeText(context, "文件已下载...", Toast.LENGTH_LONG).show();
				}else{
					 if(dialog==null){
						 	dialog = new ChatDialog(context);
				        	dialog.setTitle("温馨提示").setMessage("是否下载该文件?").setLeftButton("取消", null).setRightButton("下载", new ChatDialog.onClickListener() {
								
								@Override
								public void onClick(ChatDialog dialog) {
									dialog.dismiss();
									
									Toast.makeText(context, "开始下载...", Toast.LENGTH_SHORT).show();
									// file.getName() is the MD5-plus-type part, so the download
									// lands at exactly the path checked above.
									HttpRequestManager.getInstance(context).downloadFile(url, FilePath.FILE_DIR,file.getName(), new FileDownLoadCallBack() {
										
										@Override
										public void onDownloadSuccess(String filePath) {
											// The success toast is posted through runOnUiThread,
											// which makes it run on the UI thread whichever thread
											// calls back; with no Activity context, no toast is
											// shown.
											if(context!=null){
												if(context instanceof Activity){
													((Activity) context).runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															Toast.makeText(context, "文件已下载\n"+FilePath.FILE_DIR, Toast.LENGTH_SHORT).show();
														}
													});
												}
											}
										}
									});
								}
							});
				        }
					 	dialog.show();
					
				}
			}
		}
		// Returning true consumes the long press even when the upload or URL is missing.
		return true;
	}

}
