/*
 * Keeps a single list of Activity objects registered through addActivity and finishes some or all
 * of them on request. Every finish method walks that list without removing entries, so entries
 * leave only through removeActivity. Any exception during a walk is printed and ends the loop,
 * leaving later activities open. exitApp also kills the process afterwards.
 */
package com.norvalia.youxuan;

import android.app.Activity;
import android.app.Application;

import com.norvalia.youxuan.controllers.pay.PayActivity;
import com.norvalia.youxuan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ExitApplication extends Application {
	
	public static final String TAG = ExitApplication.class.getSimpleName();
	
	/**
	 * add does not check for duplicates, so one activity can appear twice; List.remove drops only
	 * its first occurrence.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	
	// 单例模式中获取唯一的ExitApplication实例
	private static ExitApplication instance;
	
	private ExitApplication() {
		
	}
	
	/**
	 * Locking on the class makes the single instance get created once even when first calls arrive
	 * together.
	 */
	public static ExitApplication getInstance() {
		synchronized (ExitApplication.class) {
			if (instance == null) {
				instance = new ExitApplication();
			}
		}
		
		return instance;
	}
	
	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	
	/**
	 * 移除当前Activity
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
	
	/** 结束所有Activity */
	public void finishAllActivities() {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void finishOtherActivities(Activity otherActivity) {
		try {
			for (Activity activity : activities) {
				if ((activity != null) && !activity.equals(otherActivity)) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void finishActivity(Activity activity) {
		try {
			for (Activity currentActivity : activities) {
				// Stops at the first equal entry, so only one matching activity is finished.
				if (currentActivity != null && (currentActivity.equals(activity))) {
					currentActivity.finish();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 结束第一个支付界面
	 */
	public void finishPayActivity() {
		try {
			for (Activity activity : activities) {
				// Only the first PayActivity found in list order is finished.
				if (activity != null && (activity instanceof PayActivity)) {
					activity.finish();
					LogUtils.debug(TAG, "PayActivity finished !");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 遍历所有Activity并finish
	public void exitApp() {
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block kills the process even when the loop throws, and System.exit with
			// status 0 follows killProcess.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
}
