/*
 * Static helpers that convert between dates, epoch timestamps and formatted strings, using the
 * default time zone and holding no shared state. checkDate reduces a Date to minutes since local
 * midnight. getFormatDate formats a timestamp given in seconds or milliseconds.
 * getStringToTimeStamp parses a compact year-month-day string, and isSameDay compares local
 * calendar dates.
 */
package com.zk.libthirdsdk.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * Returns minutes since local midnight, from 0 to 1439; for example 14:30 gives 14*60+30 =
	 * 870. It also prints the parts to stdout.
	 */
	public static int checkDate(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int min2hour = hour*60 + min;
		System.out.println("TGA+checkDate......min:" + min);
		System.out.println("TGA+checkDate......hour:" + hour);
		System.out.println("TGA+checkDate......min2hour:" + min2hour);
		return min2hour ;
	}
	public static String getFormatDate(long timeMills,String formatStr){
		// A value with fewer than 11 digits is taken as seconds and scaled to milliseconds, so a
		// 10-digit 1700000000 becomes 1700000000000, while a 13-digit millisecond value passes
		// unchanged.
		if (Long.toString(Math.abs(timeMills)).length() < 11){
			timeMills *= 1000L;
		}
		String pattern = TextUtils.isEmpty(formatStr) ? "yyyy-MM-dd HH:mm:ss" : formatStr;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getDefault());
		return format.format(timeMills);
	}

	public static long getStringToTimeStamp(String time){
		SimpleDateFormat   sdf = new SimpleDateFormat("yyyyMMdd");
		// Null, empty and unparseable input all return 0; otherwise the result is local midnight
		// of the parsed day in milliseconds.
		if (TextUtils.isEmpty(time))return 0;
		try {
			return sdf.parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Compares year, month and day fields in the default zone, so two instants hours apart on the
	 * same local day match; either null gives false.
	 */
	public static boolean isSameDay(Date date,Date otherDate){
		if (date == null || otherDate == null)return false;
		Calendar other = Calendar.getInstance();
		other.setTime(otherDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (
				//同年
				other.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
						//同月
						&& other.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
						//同日
						&& other.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
				){
			return true;
		}else {
			return false;
		}
	}
	
}
