/*
 * Saves a bitmap carried in an Intent to a new JPEG in the app's image directory, off the main
 * thread, and returns the file's absolute path. Only the "data" extra of the first Intent is read.
 * An empty array, a null Intent, missing extras or a missing bitmap sets 259 and returns null, and
 * a file error sets 257.
 */
package com.norvalia.youxuan.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norvalia.youxuan.callback.ITaskCallBack;
import com.norvalia.youxuan.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class :	保存图片到本地
 */
public class SaveImageFileTask extends BaseTask<Intent, Void, Object>{

	public SaveImageFileTask(Context context, ITaskCallBack task,
			boolean showProgressBar, String progressStr) {
		super(context, task, showProgressBar, progressStr);
	}

	@Override
	protected Object doInBackground(Intent[] pas) {
		// Only the first Intent is used.
		return saveImageFile(pas);
	}

	protected String saveImageFile(Intent...params) {
		String fileName=null;
		if(params.length > 0) {
			Intent intent=params[0];
			if(intent != null) {
				// The file name is generated before the bitmap check, but nothing is written
				// unless a bitmap is present.
				File file = new File(FileUtils.getImageDir(),FileUtils.createImageFileName());
				Bundle extras = intent.getExtras();
				Bitmap bitmap = null;
				if (extras != null && extras.getParcelable("data") != null) {
					bitmap = (Bitmap) extras.getParcelable("data");
					try {
						FileOutputStream out = new FileOutputStream(file);
						// Quality 100 is the maximum JPEG setting, so image quality is kept at the
						// cost of file size.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						this.resultCode = 258;
						// The path is set only after the write and close both succeed, so a null
						// return means no write completed.
						fileName=file.getAbsolutePath();
					} catch (FileNotFoundException e) {
						this.resultCode = 257;
					} catch (IOException e) {
						this.resultCode = 257;
					}
				}
				else {
					this.resultCode = 259;
				}
			}
			else {
				this.resultCode = 259;
			}
		} else {
			this.resultCode = 259;
		}
		return fileName;
	}

}
