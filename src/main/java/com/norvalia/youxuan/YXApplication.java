/*
 * Application entry point: on creation it publishes itself in the static context field,
 * initialises skin loading, TalkingData and CYVELIXHelper, then makes the app's folders on
 * external storage.
 */
package com.norvalia.youxuan;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.norvalia.youxuan.skin.manager.loader.SkinManager;
import com.norvalia.youxuan.utils.FileUtils;
import com.norvalia.youxuan.utils.CYVELIXHelper;
import com.norvalia.youxuan.utils.TalkingDataHelper;

/**
 * 
 * 应用入口
 * 
 */
public class YXApplication extends Application {
	
	public static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before the init calls so that code they reach can already read the static context.
		context = this;
		
		initEmpty();
		initSkin();
		initTalkingData();
		initKf5();
		
		createDirectories();
	}
	
	private void initEmpty() {

	}
	
	private void initTalkingData() {
		TalkingDataHelper.getInstance().init(this);
		TalkingDataHelper.getInstance().disableVerboseLog();
	}
	
	private void initKf5() {
		CYVELIXHelper.getInstance().init(this);
	}
	
	private void initSkin() {
		SkinManager.getInstance().init(this);
		SkinManager.getInstance().load();
	}

	/** 创建文件夹 */
	private void createDirectories() {
		FileUtils.makeSdCardDir("/acme_YouXuan/logs/");
		// This is the same folder path that CrashHandler writes reports to and lists.
		FileUtils.makeSdCardDir("/acme_YouXuan/crash/");
		FileUtils.makeSdCardDir("/acme_YouXuan/images/");
		FileUtils.makeSdCardDir("/acme_YouXuan/apks/");
		FileUtils.makeSdCardDir("/acme_YouXuan/skins/");
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so MultiDex.install loads the secondary dex
		// files before any initialisation above touches their classes.
		MultiDex.install(this);
	}
}
