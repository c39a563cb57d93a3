/*
 * Converts between epoch millis, "yyyy-MM-dd HH:mm:ss" strings and date fields, all in the JVM's
 * default time zone and calendar.
 */
package elbelia.sla.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>时间工具类，按本地时区换算毫秒数与日期
 * 
 */
public class Time {

	private Time() {
	}

	/**
	 * 毫秒数转为"yyyy-MM-dd HH:mm:ss"格式的时间串
	 */
	public static String getStandardByMill(long mill) {
		// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
		// being shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mill));
	}

	/**
	 * 解析"yyyy-MM-dd HH:mm:ss"格式的时间串
	 * @return {年, 月(1-12), 日, 时, 分, 秒}
	 */
	public static int[] getYYMMDDHHMISS(String standard) {
		// Splitting on '-', ' ' and ':' yields exactly six numeric parts for a well-formed string.
		// A shorter string throws on the index, and a non-numeric part throws
		// NumberFormatException.
		String[] parts = standard.split("[- :]");
		int[] result = new int[6];
		for (int i = 0; i < result.length; i++) {
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	/**
	 * 某日零点的毫秒数，month为1-12
	 */
	public static long toLongTime(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Clearing drops the current time fields that getInstance filled in, so the result is
		// midnight rather than now.
		calendar.clear();
		// Calendar months are zero-based, so month 1 becomes 0, which is January.
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}
}
