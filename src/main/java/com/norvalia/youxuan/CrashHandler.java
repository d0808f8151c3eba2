/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * report file on external storage. init must run first, because it stores the Context used later
 * and the handler that was installed before it. On a crash, uncaughtException calls
 * handleException. That method starts a thread that shows a restart toast, fills the shared
 * deviceInfo map, adds the stack trace and writes the map to a timestamped .cr file. It then
 * passes every .cr file in the crash folder to uploadCrashReport and deletes it, and the process
 * is killed after a short pause.
 */
package com.norvalia.youxuan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.norvalia.youxuan.utils.LogUtils;
import com.norvalia.youxuan.utils.PhoneUtils;
import com.norvalia.youxuan.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * 未捕获异常处理器 收集设备信息和异常信息并保存到文件，然后提示重启
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	public static final String TAG = CrashHandler.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance; deviceInfo and context live on this one object, so values
	 * from an earlier collection stay in the map until the same key is put again.
	 */
	private static CrashHandler instance;
	
	/**
	 * The handler that was the default before init replaced it; it is only called when
	 * handleException returns false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private Context context;
	
	/**
	 * Filled by collectDeviceInfo and saveCrashInfoToFile and read by encodeCrashInfo; keys are
	 * the KEY_ constants below, and a repeated put replaces the earlier value.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	
	private static final String KEY_VERSION_NAME = "versionname";
	
	private static final String KEY_VERSION_CODE = "versioncode";
	
	private static final String KEY_STACK_TRACE = "stacktrace";
	
	private static final String KEY_OS_VERSION = "osversion";
	
	private static final String KEY_DEVICE_BRAND = "devicebrand";
	
	private static final String KEY_DEVICE_MODEL = "devicemodel";
	
	private static final String KEY_DEVICE_IMSI = "deviceimsi";
	
	private static final String KEY_PHONE = "phone";
	
	private static final String KEY_PACKAGE_NAME = "packagename";
	
	private static final String KEY_DEVICE_WIDTH = "devicewidth";
	
	private static final String KEY_DEVICE_HEIGHT = "deviceheight";
	
	/**
	 * Shared by the file writer and by the filter in getCrashReportFiles, so only files ending in
	 * this suffix are listed and deleted.
	 */
	private static final String CRASH_FILE_SUFFIX = ".cr";
	
	/** 使用单例模式 */
	private CrashHandler() {
		
	}
	
	/** 获得CrashHandler实例 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 */
	public CrashHandler init(Context context) {
		// Must be set before any crash, since handleException and collectDeviceInfo read this
		// field.
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Returns the static instance, which is this object when it was obtained through
		// getInstance, so calls can be chained.
		return instance;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// With handleException returning true, control goes to the else branch.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The 3000 ms pause gives the toast thread started in handleException time to show
				// before the process ends.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				LogUtils.error(TAG, "Error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
	
	/**
	 * 自定义错误捕获
	 * 
	 * @return 始终返回true
	 */
	private boolean handleException(final Throwable ex) {
		// A null throwable writes no report but counts as handled, so uncaughtException goes
		// straight to the pause and kill.
		if (ex == null) {
			return true;
		}
		
		// 使用Toast显示重启提示
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new thread has no Looper and Toast needs one; Looper.loop then blocks, keeping
				// this thread alive until the process is killed.
				Looper.prepare();
				ToastUtils.showShort(context, context.getString(R.string.app_restart_hint));
				Looper.loop();
			}
		}).start();
		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件
		saveCrashInfoToFile(ex);
		// 处理已保存的错误报告
		sendCrashReportsToServer(context);
		// 发送错误信息
		sendCrashInfoToServer(ex);
		return true;
	}
	
	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		// Each value is logged and then stored under the same key; values come from PhoneUtils and
		// from the context field set by init.
		LogUtils.debug(TAG, "cellect crash info start");
		// 获取应用版本信息
		LogUtils.info(KEY_VERSION_NAME, PhoneUtils.getVersionName(context));
		LogUtils.info(KEY_VERSION_CODE, String.valueOf(PhoneUtils.getVersionCode(context)));
		LogUtils.info(KEY_DEVICE_BRAND, PhoneUtils.getDeviceBrand());
		LogUtils.info(KEY_DEVICE_IMSI, "unknow");
		LogUtils.info(KEY_DEVICE_MODEL, PhoneUtils.getDeviceModel());
		LogUtils.info(KEY_OS_VERSION, PhoneUtils.getOsVersion());
		LogUtils.info(KEY_PACKAGE_NAME, context.getPackageName());
		LogUtils.info(KEY_PHONE, "unknow");
		LogUtils.info(KEY_DEVICE_WIDTH, "unknow");
		LogUtils.info(KEY_DEVICE_HEIGHT, "unknow");
		
		deviceInfo.put(KEY_VERSION_NAME, PhoneUtils.getVersionName(context));
		deviceInfo.put(KEY_VERSION_CODE, String.valueOf(PhoneUtils.getVersionCode(context)));
		deviceInfo.put(KEY_DEVICE_BRAND, PhoneUtils.getDeviceBrand());
		deviceInfo.put(KEY_DEVICE_IMSI, "unknow");
		deviceInfo.put(KEY_DEVICE_MODEL, PhoneUtils.getDeviceModel());
		deviceInfo.put(KEY_OS_VERSION, PhoneUtils.getOsVersion());
		deviceInfo.put(KEY_PACKAGE_NAME, context.getPackageName());
		deviceInfo.put(KEY_PHONE, "unknow");
		deviceInfo.put(KEY_DEVICE_WIDTH, "unknow");
		deviceInfo.put(KEY_DEVICE_HEIGHT, "unknow");
		LogUtils.debug(TAG, "cellect crash info end");
	}
	
	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回文件名称,便于将文件传送到服务器;保存失败时返回异常堆栈信息
	 */
	@SuppressLint("SimpleDateFormat")
	private String saveCrashInfoToFile(Throwable ex) {
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		printWriter.close();
		// The trace joins the device entries that collectDeviceInfo put first in handleException,
		// so one file holds both.
		deviceInfo.put(KEY_STACK_TRACE, result);
		LogUtils.error(TAG, result);
		try {
			LogUtils.debug(TAG, "save crash info to file start");
			long timestamp = System.currentTimeMillis();
			// Names take the form crash-yyyyMMdd-HHmmss.cr at one-second resolution. Two crashes
			// in the same second map to one file, and FileOutputStream truncates it, so only the
			// later report remains.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(timestamp));
			String fileName = "crash-" + time + CRASH_FILE_SUFFIX;
			File file = new File(Environment.getExternalStorageDirectory() + "/acme_YouXuan/crash/");
			File dumpFile = new File(Environment.getExternalStorageDirectory() + "/acme_YouXuan/crash/", fileName);
			if (!file.exists()) {
				LogUtils.debug(TAG, "Create the dirs:/acme_YouXuan/crash/");
				// mkdirs creates every missing path level; its result is not checked, and a
				// failure surfaces as an exception from the FileOutputStream.
				file.mkdirs();
			}
			if (!dumpFile.exists()) {
				LogUtils.debug(TAG, "Create the file:" + fileName);
				dumpFile.createNewFile();
			}
			// The map text is URL-encoded and therefore ASCII, so getBytes yields the same bytes
			// under any default charset; close runs in finally even if write throws.
			FileOutputStream trace = new FileOutputStream(dumpFile);
			try {
				trace.write(encodeCrashInfo(deviceInfo, "UTF-8").toString().getBytes());
			} finally {
				trace.close();
			}
			LogUtils.debug(TAG, "save crash info to file end");
			// On success the file name is returned; any exception above falls through to returning
			// the stack trace text, and handleException uses neither.
			return fileName;
		} catch (Exception e) {
			LogUtils.error(TAG, "an error occured while writing report file...", e);
		}
		return result;
	}
	
	/**
	 * 在程序启动时候, 可以调用该函数来发送以前没有发送的报告
	 */
	public void sendCrashReports() {
		sendCrashReportsToServer(context);
	}
	
	/**
	 * 把错误报告发送给服务器,包含新产生的和以前没发送的.
	 */
	private void sendCrashReportsToServer(Context ctx) {
		LogUtils.debug(TAG, "sendCrashReportsToServer start");
		// Called right after saveCrashInfoToFile in handleException, so the listing already
		// includes the file just written, which is handed over and deleted in this same pass.
		String[] crFiles = getCrashReportFiles(ctx);
		// File.list returns null when the folder is missing or unreadable, which this check treats
		// like an empty folder.
		if (crFiles != null && crFiles.length > 0) {
			// The TreeSet sorts names lexically; since the timestamp is zero-padded from year to
			// second, names differing only in time 090000 and 101500 come out with 090000 first,
			// so oldest first.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));
			for (String fileName : sortedFiles) {
				File cr = new File(Environment.getExternalStorageDirectory() + "/acme_YouXuan/crash/", fileName);
				uploadCrashReport(cr);
				cr.delete();// 删除已发送的报告
			}
		}
		LogUtils.debug(TAG, "sendCrashReportsToServer end");
	}
	
	/**
	 * 获取错误报告文件名
	 */
	private String[] getCrashReportFiles(Context ctx) {
		LogUtils.debug(TAG, "getCrashReportFiles start");
		File filesDir = new File(Environment.getExternalStorageDirectory() + "/acme_YouXuan/crash/");
		FilenameFilter filter = new FilenameFilter() {
			
			public boolean accept(File dir, String name) {
				// Only the suffix is matched, so any file in this folder ending in .cr counts as a
				// report.
				return name.endsWith(CRASH_FILE_SUFFIX);
			}
		};
		LogUtils.debug(TAG, "getCrashReportFiles end");
		return filesDir.list(filter);
	}
	
	/**
	 * 发送错误报告到服务器，当前为空实现
	 */
	private void uploadCrashReport(File cr) {
	}
	
	/**
	 * 编码错误信息 url转码
	 */
	private static StringBuffer encodeCrashInfo(Map<String, String> messageMap, String encoding) {
		// Each entry becomes one line "key : value" with the value URL-encoded, e.g. "at Foo"
		// becomes "at+Foo" and a newline %0A, so a multi-line trace stays on one line; line order
		// follows the HashMap and is unspecified.
		StringBuffer paramsBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : messageMap.entrySet()) {
				paramsBuffer.append(entry.getKey()).append(" : ").append(URLEncoder.encode(entry.getValue(), encoding)).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramsBuffer;
	}
	
	private void sendCrashInfoToServer(final Throwable e) {
		LogUtils.info(TAG, "sendCrashInfoToServer start");
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
		LogUtils.info(TAG, "sendCrashInfoToServer end");
	}
}
