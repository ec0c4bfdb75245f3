/*
 * Date arithmetic and formatting: differences between instants split into day, hour, minute and
 * second fields, month lengths, today checks, parsing, relative "ago" texts, chat-style timestamps
 * with Chinese AM/PM words, and the EXIF capture time. Every xxxBetween overload goes through
 * differenceParts and splitMillis and returns one field of the split. Only days is a total; hours,
 * minutes and seconds are remainders within the next larger unit. The relative-time texts read
 * strings through AppContextHolder.instance. Formatters are created per call, with the default
 * locale and time zone unless one is given.
 */
package com.prinofen.ugc.utilslib;

import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateAndTimeUtils extends DateUtils {

	private static final String TAG = "DateTimeUtil";

	private static final long MILLIS_IN_SECOND = 1000L;
	private static final long MILLIS_IN_MINUTE = 60000L;
	private static final long MILLIS_IN_HOUR = 3600000L;
	private static final long MILLIS_IN_DAY = 86400000L;

	public static long secondsBetween(Date a, Date b) {
		return differenceBetween(a, b, DifferenceMode.Second);
	}

	public static long minutesBetween(Date a, Date b) {
		return differenceBetween(a, b, DifferenceMode.Minute);
	}

	public static long hoursBetween(Date a, Date b) {
		return differenceBetween(a, b, DifferenceMode.Hour);
	}

	public static long daysBetween(Date a, Date b) {
		return differenceBetween(a, b, DifferenceMode.Day);
	}

	public static long secondsBetween(long a, long b) {
		return differenceBetween(a, b, DifferenceMode.Second);
	}

	public static long minutesBetween(long a, long b) {
		return differenceBetween(a, b, DifferenceMode.Minute);
	}

	public static long hoursBetween(long a, long b) {
		return differenceBetween(a, b, DifferenceMode.Hour);
	}

	public static long daysBetween(long a, long b) {
		return differenceBetween(a, b, DifferenceMode.Day);
	}

	public static long differenceBetween(long a, long b, DifferenceMode mode) {
		return differenceBetween(new Date(a), new Date(b), mode);
	}

	/**
	 * Day maps to [0], Hour to [1], Minute to [2] and Second to [3]. Example: 10:00 to 12:30:15
	 * the next day splits to {1, 2, 30, 15}, so hoursBetween returns 2, not 26.
	 */
	public static long differenceBetween(Date a, Date b, DifferenceMode mode) {
		long n[] = differenceParts(a, b);
		return mode.equals(DifferenceMode.Minute) ? n[2] : mode
				.equals(DifferenceMode.Hour) ? n[1] : mode.equals(DifferenceMode.Day) ? n[0]
				: n[3];
	}

	/**
	 * 计算两个日期的差距,返回数组结果分别是: 相差天数, 相差小时, 相差分钟, 相差秒
	 */
	public static long[] differenceParts(Date from, Date to) {
		// The difference is to minus from; if to is earlier, every field is zero or negative
		// because Java division and remainder keep the dividend's sign.
		return splitMillis(to.getTime() - from.getTime());
	}

	/**
	 * Example: 93,784,000 ms is 1 day, leaving 7,384,000, which is 2 h, leaving 184,000, which is
	 * 3 min, leaving 4,000, so {1, 2, 3, 4}; leftover milliseconds are dropped.
	 */
	public static long[] splitMillis(long mm) {
		long t[] = new long[4];
		t[0] = mm / MILLIS_IN_DAY;
		mm %= MILLIS_IN_DAY;
		t[1] = mm / MILLIS_IN_HOUR;
		mm %= MILLIS_IN_HOUR;
		t[2] = mm / MILLIS_IN_MINUTE;
		mm %= MILLIS_IN_MINUTE;
		t[3] = mm / MILLIS_IN_SECOND;
		return t;
	}

	public static int daysInMonth(int month) {
		// Year 0 takes the year <= 0 branch, so February gives 29.
		return daysInMonth(0, month);
	}

	/**
	 * 计算某月份的天数
	 * 
	 * @param year
	 * @param month
	 *            1-12
	 */
	public static int daysInMonth(int year, int month) {
		// The month is matched as a decimal string. Any value not in the two lists is handled as
		// February, including 2 and out-of-range values such as 0 or 13: 29 in leap years such as
		// 2000, 28 otherwise, as in 1900.
		String[] days31Month = new String[] { "1", "3", "5", "7", "8", "10",
				"12" };
		String[] days30Month = new String[] { "4", "6", "9", "11" };

		List<String> days31 = Arrays.asList(days31Month);
		List<String> days30 = Arrays.asList(days30Month);

		if (days31.contains(String.valueOf(month))) {
			return 31;
		} else if (days30.contains(String.valueOf(month))) {
			return 30;
		} else if (year <= 0) {
			return 29;
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			// 是否是闰年
			return 29;
		} else {
			return 28;
		}
	}

	@NonNull
	public static String padZero(int t) {
		// Only single digits are padded: 5 gives "05", 12 gives "12".
		return (t < 10 ? "0" : "") + t;
	}

	/**
	 * 判断日期是否为今天
	 * 
	 * @param date
	 */
	public static boolean isToday(Date date) {
		if (date == null)
			throw new IllegalArgumentException("date is null");

		// Both calendars use the default time zone, so today means the device's local day;
		// comparing era, year and day of year ignores the time of day.
		Calendar now = Calendar.getInstance();
		Calendar model = Calendar.getInstance();
		model.setTime(date);

		// 当日判断
		if (now.get(Calendar.ERA) == model.get(Calendar.ERA)
				&& now.get(Calendar.YEAR) == model.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == model
						.get(Calendar.DAY_OF_YEAR)) {
			return true;
		}

		return false;
	}

	public static Date parseDate(String date, String fmt) {
		Date d = null;
		try {
			// Any exception is swallowed and yields null, including a null argument or unparseable
			// text; parse may stop before the end of the text, so trailing characters are ignored.
			SimpleDateFormat sdf = new SimpleDateFormat(fmt);
			Date t = sdf.parse(date);
			d = new Date(t.getTime());
		} catch (Exception e) {
		}
		return d;
	}

	public static Date parseDate(String date) {
		return parseDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatNow(String fmt) {
		return formatTime(System.currentTimeMillis(), fmt);
	}

	public static String formatTime(long time, String fmt) {
		return new SimpleDateFormat(fmt).format(new Date(time));
	}

	public static String relativeTimeBetween(Date a, Date b) {
		if (a == null || b == null)
			return "";
		return relativeTimeText(a.getTime(), b.getTime());
	}

	public static String relativeTime(long d) {
		return relativeTimeText(d, System.currentTimeMillis());
	}

	public static String relativeTime(Date d) {
		if (d == null)
			return "";
		return relativeTimeBetween(d, new Date(System.currentTimeMillis()));
	}

	public static String relativeTimeText(long d, long b) {
		SimpleDateFormat sdf;
		String tDate;
		String thisYeay;
		String curDate;
		long dur = b - d;
		// Elapsed time under a minute gives the just-now text, including a negative span when d is
		// after b. The minute, hour and day buckets truncate: 90 minutes gives 1 with the
		// hours-ago text. From 30 days on it falls through to an absolute date.
		if (dur < 1 * MILLIS_IN_MINUTE) {
			return AppContextHolder.instance.getString(R.string.just_now);

		} else if (dur < 1 * MILLIS_IN_HOUR) {
			return dur / MILLIS_IN_SECOND / 60 + AppContextHolder.instance.getString(R.string.minutes_ago);

		} else if (dur < 24 * MILLIS_IN_HOUR) {
			return (dur / 60 / 60) / MILLIS_IN_SECOND + AppContextHolder.instance.getString(R.string.hours_ago);

		} else if (dur < 30 * MILLIS_IN_DAY) {
			return (dur / MILLIS_IN_SECOND / 60 / 60) / 24
					+ AppContextHolder.instance.getString(R.string.days_ago);
		}

		// Years are compared as formatted strings in the default time zone; the year is shown only
		// when d and b fall in different years.
		sdf = new SimpleDateFormat("yyyy");
		thisYeay = sdf.format(d);
		curDate = sdf.format(b);
		if (thisYeay.equals(curDate)) {
			// 如果是今年
			sdf = new SimpleDateFormat("MM-dd HH:mm");
			tDate = sdf.format(d);
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tDate = sdf.format(d);
		}
		return tDate;
	}

	/**
	 * 按日期范围格式化输出: 今天用formatDay, 今年用formatWeek, 其他用formatOther
	 * 
	 * @param date
	 */
	public static String formatSmart(Date date, String formatDay,
			String formatWeek, String formatOther) {
		// now is cut to today's midnight. Dates after it, including future days, use formatDay,
		// and earlier dates in the current year use formatWeek. Older years use formatOther, as
		// does a date exactly at midnight, which is neither after nor before.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Date d = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		if (cal.after(now)) {
			return new SimpleDateFormat(formatDay).format(date);
		} else if (cal.before(now) && cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat(formatWeek).format(date);
		} else {
			return new SimpleDateFormat(formatOther).format(date);
		}
	}

	public static String formatChatTime(Date tempDate) {
		// A null date gives the literal 未知 text, while the two-argument form returns null.
		if (null == tempDate) {
			return "未知";
		} else {
			return formatChatTime(tempDate, new Date(System.currentTimeMillis()));
		}
	}

	public static String formatChatTime(Date begin, Date end) {
		if (null == begin || null == end) {
			return null;
		} else {
			// Buckets use elapsed milliseconds, not calendar days: 23:00 viewed at 01:00 the next
			// day is under 24 h and gets no 昨天 prefix. An exact 86,400,000 matches neither of the
			// first two tests and falls through to the date formats; begin after end takes the
			// first branch.
			long tempTime = end.getTime() - begin.getTime();
			if (tempTime < 3600 * 24 * 1000) {
				DateFormat df = new SimpleDateFormat(" a hh:mm",
						Locale.CHINA);
				// The marker is replaced with 上午 or 下午 only when the formatted text contains the
				// English marker.
				if (df.format(begin).indexOf("PM") != -1) {
					String str = df.format(begin).replaceAll("PM", "下午");
					return str;
				}
				String str1 = df.format(begin).replaceAll("AM", "上午");
				return str1;

			}

			if (tempTime > 3600 * 24 * 1000 && tempTime < 3600 * 24 * 1000 * 2) {
				DateFormat df = new SimpleDateFormat(" a hh:mm",
						Locale.CHINA);
				if (df.format(begin).indexOf("PM") != -1) {
					String str = df.format(begin).replaceAll("PM", "下午");
					str = "昨天" + str;
					return str;
				}
				String str = df.format(begin).replaceAll("AM", "上午");
				str = "昨天" + str;
				return str;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			if (sdf.format(begin).equals(sdf.format(end))) {
				// 如果是今年
				DateFormat df = new SimpleDateFormat("MM月dd日 a hh:mm",
						Locale.CHINA);
				if (df.format(begin).indexOf("PM") != -1) {
					String str = df.format(begin).replaceAll("PM", "下午");
					return str;
				}
				String str = df.format(begin).replaceAll("AM", "上午");
				return str;
			}
			// 如果是其他年份
			DateFormat df = new SimpleDateFormat("yyyy年-MM月-dd日 a hh:mm",
					Locale.CHINA);
			if (df.format(begin).indexOf("PM") != -1) {
				String str = df.format(begin).replaceAll("PM", "下午");
				return str;
			}
			String str = df.format(begin).replaceAll("AM", "上午");
			return str;
		}
	}

	/**
	 * Example: 125 gives "02:05"; minutes do not roll into hours, so 3725 gives "62:05".
	 */
	public static String formatMinutesSeconds(int s) {
		int m = s / 60;
		s = s - m * 60;
		return (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
	}

	public static enum DifferenceMode {
		Second, Minute, Hour, Day;
	}

	/**
	 * Returns -1 when TAG_DATETIME is missing, contains no digit from 1 to 9, or fails to parse.
	 */
	public static long exifTimestamp(ExifInterface exif) {
		final Pattern PATTERN = Pattern.compile(".*[1-9].*");
		long timestamp = -1;

		// TAG_DATETIME is parsed as UTC.
		final SimpleDateFormat SDF = new SimpleDateFormat(
				"yyyy:MM:dd HH:mm:ss");

		SDF.setTimeZone(TimeZone.getTimeZone("UTC"));

		String dateTaken = exif.getAttribute(ExifInterface.TAG_DATETIME);

		if (dateTaken != null && PATTERN.matcher(dateTaken).matches()) {
			ParsePosition position = new ParsePosition(0);

			try {
				Date date = SDF.parse(dateTaken, position);

				if (date == null) {
					// This means that the EXIF format is wrong. Ignore it.
					return timestamp;
				}

				timestamp = date.getTime();

				// Sometimes we have milliseconds stored in TAG_SUBSEC_TIME
				// field
				String millis = exif
						.getAttribute(ExifInterface.TAG_SUBSEC_TIME);

				if (millis != null) {
					try {
						long millisLong = Long.valueOf(millis);

						// one or two digits are a fraction of a second; scale to milliseconds
						for (int i = millis.length(); i < 3; i++) {
							millisLong *= 10;
						}

						// shorten the sub-second digits to at most 1000
						while (millisLong > 1000) {
							millisLong /= 10;
						}

						timestamp += millisLong;
					} catch (NumberFormatException NFE) {
					}
				}
			} catch (IllegalArgumentException IAE) {
				return -1;
			}
		}

		return timestamp;
	}

}
