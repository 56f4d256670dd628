/*
 * Shared SimpleDateFormat patterns plus helpers that label a date relative to today, turn a day
 * index into a Chinese weekday label, and reformat a date string from one pattern into another.
 */
package com.solrinia.hsdoctor.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat md = new SimpleDateFormat("MM-dd");
	public static SimpleDateFormat ymdhms = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat hh = new SimpleDateFormat("HH");
	public static SimpleDateFormat ms = new SimpleDateFormat("mm:ss");
	public static SimpleDateFormat ymdhm = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * Both dates go through ymd, so only the calendar day counts: a date from earlier today at
	 * 14:03:09 gives "14:03:09", and any other day gives month and day only, such as "03-07".
	 */
	public static String getLabelForDate(Date date) {

		Date now = new Date();
		if (ymd.format(now).equals(ymd.format(date))) {
			return hms.format(date);
		}

		return md.format(date);
	}

	private static final String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * Index 0 is Sunday and 6 is Saturday; anything outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getWeek(int position) {
		return weeks[position];
	}

	/**
	 * Parses with sf, then formats with dest_sf; ymd to md turns a yyyy-MM-dd string into MM-dd. A
	 * parse failure is printed and gives an empty string, not an exception.
	 */
	public static String transformationDate(String strDate,SimpleDateFormat sf,SimpleDateFormat dest_sf){
		String dest_date = "";
		try {
			Date date = sf.parse(strDate);
			dest_date = dest_sf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dest_date;
	}

}
