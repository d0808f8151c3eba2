/*
 * Builds display text: a price through a string resource, a remaining span in whole days and
 * hours, and masked identity and phone numbers that keep only their ends visible.
 */
package com.norvalia.youxuan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvalia.youxuan.R;

public class StringUtils {

	public static String getNativePrice(Context context, String props) {
		return context.getString(R.string.home_native_price_format, props);
	}

	// 格式化剩余时间
	public static String formatRemainingTime(long utime) {
		// 计算剩余的天数
		int day = (int) (utime / (60 * 60 * 24));
		// 计算剩余的小时数
		int hour = (int) ((utime - day * 60L * 60 * 24) / (60 * 60));
		// utime is read as seconds, e.g. 90000 gives 1 day with 3600 left, so "还剩1天1时"; leftover
		// minutes and seconds are dropped.
		return String.format("还剩%d天%d时", day, hour);
	}

	// 替换身份证号码中间数字为*
	public static String maskIdNumber(String identityNumber){
		String identityNumberStar = identityNumber;
		// Only input the validator accepts is masked. The first four and last four characters are
		// kept, so an 18-character number gets 10 stars; anything else comes back unchanged.
		if (!TextUtils.isEmpty(identityNumber) && "validate_idnumber".equals(IdentityNumberUtil.validate(identityNumber))) {
			int starCount = 0;
			StringBuilder sb = new StringBuilder();
			sb.append(identityNumber.substring(0, 4));
			starCount = identityNumber.length() - 8;
			while (starCount-- > 0) {
				sb.append("*");
			}
			sb.append(identityNumber.substring(identityNumber.length() - 4));
			identityNumberStar = sb.toString();
		}
		return identityNumberStar;
	}

	// 替换手机号码中间数字为*（保留前三位和后四位）
	public static String maskPhoneNumber(String phoneNumber) {
		String phoneNumberStar = phoneNumber;
		// An 11-character number keeps its first 3 and last 4 characters with 4 stars between;
		// shorter or empty input comes back unchanged.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 11) {
			StringBuffer sb = new StringBuffer();
			String starToPhone = phoneNumber.substring(3, phoneNumber.length() - 4);
			sb.append(phoneNumber.substring(0, 3));
			for (int i = 0; i < starToPhone.length(); i++) {
				sb.append("*");
			}
			sb.append(phoneNumber.substring(phoneNumber.length() - 4));
			phoneNumberStar = sb.toString();
		}
		return phoneNumberStar;
	}

}
