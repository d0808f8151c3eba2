/*
 * Formats millisecond timestamps as date strings, either with a given pattern or as yyyy-MM-dd,
 * using the China locale, and formats a file's last-modified time the same way.
 */
package com.cyvelix.image.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理类
 */
public class TimeUtils {

	/**
	 * @param timeStamp
	 *            时间戳
	 * @param pattern
	 *            转换的时间规则
	 */
	public static String formatTime(long timeStamp, String pattern) {
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between calls or threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(new Date(timeStamp));
	}

	/**
	 * 根据时间戳返回 yyyy-MM-dd 的时间
	 * 
	 * @param timeStamp
	 *            时间戳
	 */
	public static String formatDate(long timeStamp) {
		String pattern = "yyyy-MM-dd";
		return formatTime(timeStamp, pattern);
	}

	public static String formatFileDate(String filePath)
	{
		File f = new File(filePath);

		// A path that does not exist returns a fixed epoch date string instead of reading a
		// modification time.
		if (f.exists())
		{
			return formatDate(f.lastModified());
		}
		else
		{
			return "1970-01-01";
		}
	}
}
