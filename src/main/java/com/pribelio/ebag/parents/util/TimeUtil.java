/*
 * Converts between date-time strings, millisecond values and display text. Most methods build a
 * fresh SimpleDateFormat for the pattern they need and parse or format in the device's default
 * time zone. On a parse failure each method falls back to 0, false, null or the input string,
 * depending on the method. getTimeMillisecond is the shared parsing step behind the comparison
 * helpers. The UTC helpers shift a Calendar by the zone and daylight offsets, and friendly_time
 * uses two per-thread formatters to turn a timestamp into a relative Chinese label.
 */
package com.pribelio.ebag.parents.util;

import android.text.TextUtils;

import com.pribelio.ebag.parents.log.LogApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间相关的工具类
 *
 */
public class TimeUtil {

	private static final String TAG = TimeUtil.class.getSimpleName();

	public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public static final String PATTERN_DATE = "yyyy-MM-dd";

	private static final String PATTERN_TIME_1 = "HH:mm";

	private static final String PATTERN_TIME_2 = "HH:mm:ss";

	private static final String DEFAULT_TIME_00_00 = "00:00";

	public static String INPUT_WRONG_TIME = DEFAULT_TIME_00_00;

	/**
	 * 86,400,000 ms; friendly_time divides by it to number days since the epoch in local time.
	 */
	private static final long DAY_TO_MILLISECONDS = 24 * 3600 * 1000;

	//时间格式化为两位
	public static String timeFormat(int time)
	{
		// Only one-character results are padded: 5 gives "05", 12 stays "12", and -5 stays "-5"
		// because it already has two characters.
		String temp = time+"";
		if(temp.length() == 1)
		{
			temp = "0"+temp;
		}
		return temp;
	}

	/**
	 * 获取当前时间，格式：yyyy-MM-dd HH:mm:ss
	 *
	 * @return
	 */
	public static String getTime() {
		// Formats in the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat(PATTERN_DATE_TIME);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		return time;
	}

	/**
	 * 获取当前时间
	 *
	 * @param pattern
	 *            格式
	 * @return
	 */
	public static String getTime(String pattern) {
		// The pattern must be valid for SimpleDateFormat, otherwise the constructor throws
		// IllegalArgumentException, which is not caught here.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		return time;
	}

	/**
	 * Transforms a time string to time in milliseconds.
	 *
	 * @param time
	 *            time,format like "2014-01-01 00:00:00"
	 * @param pattern
	 *            format of time,like "yyyy-MM-dd HH:mm:ss"
	 * @return Time value in milliseconds, 0 if parsing fails.
	 */
	public static long getTimeMillisecond(String time, String pattern) {
		long timeMilli = 0;
		// Catching Exception covers a ParseException, a null time and an invalid pattern, so every
		// failure comes back as 0, the same value as the epoch instant itself.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			Date curDate = formatter.parse(time);// 获取时间
			timeMilli = curDate.getTime();
		} catch (Exception e) {
			LogApi.d(TAG, "getTimeMillisecond error. time = " + time
					+ " , message = " + e.getMessage());
			timeMilli = 0;
		}
		return timeMilli;
	}
	/**
	 * 比较两个时间大小
	 *
	 * @param time1
	 *            格式：yyyy-MM-dd HH:mm:ss
	 * @param time2
	 *            格式：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static boolean compareDate(String time1, String time2) {
		// Unparseable input becomes 0, so it counts as earlier than any valid time after the
		// epoch.
		long time1Millisecond = getTimeMillisecond(time1, PATTERN_DATE_TIME);
		long time2Millisecond = getTimeMillisecond(time2, PATTERN_DATE_TIME);
		// Returns true only when time2 is strictly later; equal times give false.
		return time2Millisecond - time1Millisecond > 0;
	}

	/**
	 * format from yyyy-MM-dd HH:mm:ss to HH:mm
	 *
	 * @param time
	 *            time,format like "2014-01-01 00:00:00"
	 * @return
	 */
	public static String formatHourMinute(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(PATTERN_DATE_TIME,
					Locale.getDefault());
			SimpleDateFormat formatToHour = new SimpleDateFormat(PATTERN_TIME_1,
					Locale.getDefault());
			// A value whose time part is 08:30:05 gives "08:30"; the date and seconds are dropped.
			return formatToHour.format(format.parse(time));
		} catch (Exception e) {
			LogApi.d(TAG, "formatHourMinute error. time = " + time, e);
		}
		// Reached only after a parse failure, which returns the input unchanged.
		return time;
	}

	/**
	 * 将毫秒值格式化为时间格式
	 *
	 * @param ms
	 *            毫秒
	 * @return 时间格式，如：01:00:00
	 */
	public static String formatTime(long ms) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN_TIME_2,
				Locale.getDefault());
		// UTC keeps the local offset out, so ms reads as a duration: 3,661,000 gives "01:01:01".
		// Because HH is the hour of the day, 25 hours (90,000,000 ms) gives "01:00:00".
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(ms));
	}

	/**
	 * normalize time to yyyy-MM-dd HH:mm:ss
	 *
	 * @param time
	 *            time,format like "2014-01-01 00:00:00"
	 * @return
	 */
	public static String formatTimeLength(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			SimpleDateFormat formatToSecond = new SimpleDateFormat(
					PATTERN_DATE_TIME, Locale.getDefault());
			// The parse-and-format round trip rewrites input that parses but is unpadded into the
			// full two-digit form; for example, a time part of 8:5:0 becomes 08:05:00.
			return formatToSecond.format(formatToSecond.parse(time));
		} catch (Exception e) {
			LogApi.d(TAG, "formatTimeLength error. time = " + time, e);
		}
		return time;
	}

	/**
	 * 获取当月是否为最后日
	 *
	 * @return
	 */
	public static boolean isLastDay() {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE);
		Calendar ca = Calendar.getInstance();
		// Moves the calendar to the last day of the current month and keeps the current time of
		// day.
		ca.set(Calendar.DATE, ca.getActualMaximum(Calendar.DATE));
		String lastDay = sdf.format(ca.getTime());
		String nowDay = sdf.format(new Date());

		// Both strings are date-only, so parsing them back gives midnight values, which are equal
		// exactly when today is that last day.
		long lastTime = getTimeMillisecond(lastDay, PATTERN_DATE);
		long nowTime = getTimeMillisecond(nowDay, PATTERN_DATE);

		return lastTime == nowTime;
	}

	public static String formatToDateTime(String time) {
		SimpleDateFormat format_date = new SimpleDateFormat(PATTERN_DATE);
		String currentData = format_date.format(new Date());
		// Expects time as HH:mm: "08:30" becomes today's date as yyyy-MM-dd, a space and
		// "08:30:00".
		return currentData + " " + time + ":00";
	}


	/**
	 * 比较时间的大小，格式：HH:mm
	 *
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean compareTimeByHHmm(String time1, String time2) {
		if (TextUtils.isEmpty(time1)) {
			time1 = DEFAULT_TIME_00_00;
		}
		if (TextUtils.isEmpty(time2)) {
			time2 = DEFAULT_TIME_00_00;
		}
		// Both HH:mm values parse onto the same base day, so their difference orders them: "09:15"
		// against "08:00" gives true, and equal times give false.
		long time1Millisecond = getTimeMillisecond(time1, PATTERN_TIME_1);
		long time2Millisecond = getTimeMillisecond(time2, PATTERN_TIME_1);
		return time1Millisecond - time2Millisecond > 0;
	}

	/**
	 * 获取UTC时间
	 *
	 * @return
	 */
	public static String getUTCTime() {
		SimpleDateFormat dateFmt = new SimpleDateFormat(PATTERN_DATE_TIME);

		String utcTime = null;
		try {
			// 1、取得本地时间：
			Calendar cal = Calendar.getInstance(); // 获取当前时间
			cal.setTime(new Date());
			// 2、取得时间偏移量：
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
			// 3、取得夏令时差：
			int dstOffset = cal.get(Calendar.DST_OFFSET);
			// 4、从本地时间里扣除这些差量，即可以取得UTC时间：
			cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
			// Formatting in the local zone after the shift makes the printed wall clock read as
			// UTC: with a +8 hour zone offset (28,800,000 ms) and no DST, local 16:00 prints as
			// 08:00.
			utcTime = dateFmt.format(new Date(cal.getTimeInMillis()));
			LogApi.d(TAG, "getUTCTime utcTime = " + utcTime);
		} catch (Exception e) {
			LogApi.d(TAG, "getUTCTime error..", e);
		}


		// Null when an exception was caught before utcTime was set.
		return utcTime;

	}



	/**
	 * 获取UTC时间
	 *
	 * @return
	 */
	public static String getUTCTime(String localTime) {
		SimpleDateFormat dateFmt = new SimpleDateFormat(PATTERN_DATE_TIME);
		// Starts as the input, so a parse failure returns localTime unchanged.
		String utcTime = localTime;
		try {

			// 1、取得本地时间：
			Calendar cal = Calendar.getInstance(); // 获取当前时间
			Date date = dateFmt.parse(localTime);
			// The offsets are read at the parsed local instant, so the DST part applies only when
			// that instant falls in daylight time.
			cal.setTime(date);
			// 2、取得时间偏移量：
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
			// 3、取得夏令时差：
			int dstOffset = cal.get(Calendar.DST_OFFSET);
			// 4、从本地时间里扣除这些差量，即可以取得UTC时间：
			cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
			utcTime = dateFmt.format(new Date(cal.getTimeInMillis()));
			LogApi.d(TAG, "getUTCTime utcTime = " + utcTime);
		} catch (Exception e) {
			LogApi.d(TAG, "getUTCTime error..", e);
		}


		return utcTime;

	}


	/**
	 * 格式化UTC时间为当前时区时间
	 *
	 * @param utcTime
	 * @return
	 */
	public static String formatUTCTimeToCurrentTimezone(String utcTime) {
		SimpleDateFormat df = new SimpleDateFormat(PATTERN_DATE_TIME);
		String time = "";
		try {
			Calendar cal = Calendar.getInstance();
			Date date = df.parse(utcTime);
			cal.setTime(date);
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET); // 获取时区差
			int dstOffset = cal.get(Calendar.DST_OFFSET); // 获取夏令时时差
			// Adds the offsets, the reverse of getUTCTime: 08:00 with a +8 hour offset becomes
			// 16:00. The offsets are looked up with the parsed value treated as local time.
			cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
			time = df.format(new Date(cal.getTimeInMillis()));
			LogApi.d(TAG, "formatUTCTimeToCurrentTimezone time = " + time);
		} catch (Exception e) {
			LogApi.d(TAG, "formatUTCTimeToCurrentTimezone error..", e);
			// On failure the input is returned as it was given.
			time = utcTime;
		}
		return time;
	}

	/**
	 * 格式化UTC日期为当前时区日期
	 *
	 * @param utcDate
	 * @return
	 */
	public static String formatUTCDateToCurrentTimezone(String utcDate) {
		SimpleDateFormat df = new SimpleDateFormat(PATTERN_DATE);
		String time = "";
		try {
			Calendar cal = Calendar.getInstance();
			Date date = df.parse(utcDate);
			cal.setTime(date);
			int zoneOffset = cal.get(Calendar.ZONE_OFFSET); // 获取时区差
			int dstOffset = cal.get(Calendar.DST_OFFSET); // 获取夏令时时差
			// The parsed date is local midnight, so a positive offset keeps the same day while a
			// negative one moves it back. With -5 hours, midnight becomes 19:00 on the previous
			// day, and the previous date is returned.
			cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
			time = df.format(new Date(cal.getTimeInMillis()));
			LogApi.d(TAG, "formatUTCDateToCurrentTimezone date = " + time);
		} catch (Exception e) {
			LogApi.d(TAG, "formatUTCDateToCurrentTimezone error..", e);
			time = utcDate;
		}
		return time;
	}

	/**
	 * One formatter per thread, because a single SimpleDateFormat instance keeps mutable state and
	 * must not be used by several threads at once.
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	/**
	 * 将字符串转位日期类型
	 * @param sdate
	 * @return
	 */
	public static Date toDate(String sdate) {
		try {
			// Only ParseException is caught; a null result means the text did not match yyyy-MM-dd
			// HH:mm:ss.
			return dateFormater.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 以友好的方式显示时间
	 *
	 * @param sdate
	 * @return
	 */
	public static String friendly_time(String sdate) {
		String time = "";

		if (StringUtils.isEmpty(sdate)) {
			return time;
		}

		Date time2 = toDate(sdate);

		if (time2 == null) {
			// Text that fails to parse is labelled "Unknown", while empty input gives the empty
			// string.
			return "Unknown";
		}

		Calendar cal = Calendar.getInstance();

		// 判断是否是同一天
		String curDate = dateFormater2.get().format(cal.getTime());
		String paramDate = dateFormater2.get().format(time2);
		// On the same calendar date, 30 seconds earlier gives hour 0 and 0 minutes, which Math.max
		// raises to "1分钟前". 90 minutes earlier gives 5,400,000 / 3,600,000 = 1, so "1小时前".
		if (curDate.equals(paramDate)) {
			int hour = (int) ((cal.getTimeInMillis() - time2.getTime()) / 3600000);
			if (hour == 0)
				time = Math.max(
						(cal.getTimeInMillis() - time2.getTime()) / 60000, 1)
						+ "分钟前";
			else
				time = hour + "小时前";
			return time;
		}

		// Day numbers are whole DAY_TO_MILLISECONDS periods since the epoch in local time, and
		// days is the difference between them.
		long lt = (time2.getTime() + cal.getTimeZone().getOffset(time2.getTime())) / DAY_TO_MILLISECONDS;
		long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / DAY_TO_MILLISECONDS;
		// Example: a time at 23:50 yesterday and now at 00:10 today fall in consecutive local day
		// numbers, so days is 1 even though only 20 minutes passed.
		int days = (int) (ct - lt);

		// After the same-date check above, this branch is reached only when the day numbers match
		// but the formatted dates did not.
		if (days == 0) {
			int hour = (int) ((cal.getTimeInMillis() - time2.getTime()) / 3600000);
			if (hour == 0)
				time = Math.max(
						(cal.getTimeInMillis() - time2.getTime()) / 60000, 1)
						+ "分钟前";
			else
				time = hour + "小时前";
		} else if (days == 1) {
			// One day back is "昨天" and two days back is "前天".
			time = "昨天";
		} else if (days == 2) {
			time = "前天";
		} else if (days > 2 && days <= 10) {
			// Three to ten days give "N天前" and more than ten show the plain date; a negative days
			// value, meaning a later date, leaves the empty string.
			time = days + "天前";
		} else if (days > 10) {
			time = dateFormater2.get().format(time2);
		}
		return time;
	}

	public static String formatJsonTime(String dateTime) {
		String str = dateTime;
		// Only strings containing "T" change: every T becomes a space, then anything past the
		// first 19 characters, such as fractional seconds or a zone suffix, is cut off. Null and
		// T-free strings are returned as given.
		if (str != null && str.contains("T")) {
			str = str.replace("T", " ");
			if (str.length() >= 19) {
				str = str.substring(0, 19);
			}
		}
		return str;
	}

	/**
	 * 比较指定时间与当前时间的先后
	 *
	 * @param compareTimeStr
	 *            格式如：2015-07-06 08:00:00，格式必须是这样，否则会有异常
	 * @return 如果指定时间在当前时间之前（即比当前时间早）返回true，否则返回false
	 */
	public static boolean compareTimeWithNow(String compareTimeStr) {
		boolean resultFlag = false;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(PATTERN_DATE_TIME);
			Date compareTime = formatter.parse(compareTimeStr);
			Date nowTime = new Date();
			// 比较大小
			if (compareTime.before(nowTime)) {
				resultFlag = true;
			} else {
				resultFlag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultFlag = false;
		}

		return resultFlag;
	}

	/**
	 * 由毫秒数计算时间戳：(毫秒数 / 8) * 33
	 *
	 * @param mainTime
	 * @return
	 */
	public static String getTimeStamp(long mainTime) {
		// An arithmetic shift by 3 is floor division by 8: 1000 gives 125 and then 4125, and 1007
		// also gives 125. Negative inputs round toward minus infinity, so -1 stays -1 and yields
		// -33.
		long count = mainTime >> 3;

		long timeStamp = count * 33;


		return String.valueOf(timeStamp);
	}

	public static void main(String[] arg) {
		// The sample has 18 characters after its T is replaced, so it prints without truncation
		// and with its single-digit seconds unchanged.
		System.out.println(formatJsonTime("2015-06-24T17:18:3"));
	}

}
