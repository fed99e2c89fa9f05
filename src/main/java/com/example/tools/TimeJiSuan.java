/*
 * Time helpers plus a data-usage counter kept in SharedPreferences. The usage methods add a saved
 * offset to the byte total the caller passes in. They then compare a saved period date with the
 * start of the current day or month. If the period has changed they reset the baseline, and
 * otherwise they return the bytes used since it; getTodayDate and getThisMouthDate supply those
 * period starts. One shared yyyy/MM/dd HH:mm:ss formatter writes and parses every stored date
 * string in this class.
 */
package com.example.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 该类实现了一些关于时间的方法
 *
 */
public class TimeJiSuan {
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * 
	 * @param time
	 *            第6到19位为毫秒时间戳的字符串
	 * @return 本时间与现在时间是否相差半个小时以内
	 * 
	 */
	public static boolean isHalfHour(String time) {
		// substring(6, 19) takes 13 characters, the length of a millisecond timestamp. A string
		// that is too short or holds non-digits throws and ends in the catch, which returns false.
		try {
			System.out.println(time.substring(6, 19));
			long timeMillis = Long.valueOf(time.substring(6, 19)).longValue();
			Date nowDate = new Date();
			System.out.println(nowDate.getTime());
			long timeJG = nowDate.getTime() - timeMillis;
			System.out.println(timeJG);
			// 1800000 ms is 30 minutes. A timestamp in the future gives a negative gap and so also
			// counts as within half an hour.
			if (timeJG < 1800000) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			System.out.println("时间格式处理错误！");
			L.v("timeStr", "时间格式处理错误!");
			return false;
		}
	}

	/**
	 * time must match yyyy/MM/dd HH:mm:ss. secends * 1000L is computed as a long, so large second
	 * counts do not wrap as int.
	 */
	public static String getDateStr(String time, int secends) {
		Date date = null;
		try {
			date = dateTimeFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Subtracts the given seconds, e.g. "2020/01/01 00:00:10" with 10 gives "2020/01/01
		// 00:00:00".
		Date earlierDate = new Date(date.getTime() - secends * 1000L);
		return dateTimeFormat.format(earlierDate);
	}

	/**
	 * 
	 * @param context
	 * @param TotalRxBytes
	 * @return 获取当天流量情况
	 */
	public static long getTodayLiuliang(Context context, long TotalRxBytes) {
		long l = 0;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("TimeAndLiuliang", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Date d1;
		Date d2;
		d2 = TimeJiSuan.getTodayDate();
		d1 = null;
		try {
			d1 = dateTimeFormat.parse(sharedPreferences.getString(
					"TodayTime", "2013/01/01 00:00:00"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// TotalRxBytes是客户端获取的从开机到现在为止手机上所经过的流量总和
		long theLast = 0, TodayLiuliangStart = 0;
		// beforeClose is a saved byte count added to the caller's total, so a total of 8000 with a
		// saved 2000 gives theLast = 10000.
		theLast = TotalRxBytes + sharedPreferences.getLong("beforeClose", 0);
		TodayLiuliangStart = sharedPreferences.getLong("TodayLiuliangStart", 0);
		// 请求到新的一天要将theLast即上一天获取的流量数据存下来，更新成新的流量起始数据

		// theLast是取得的开机到现在的流量，每一次请求都要先保存一下。
		editor.putLong("theLast", theLast);
		// theLast and isOpen=false are committed on every call, before the date check.
		editor.putBoolean("isOpen", false);
		editor.commit();

		// d1 == d2 compares object identity, so the reset branch runs whenever the saved date is
		// not the same instant as today's midnight, earlier or later. On a reset, today and the
		// current total are stored as the new baseline and 0 is returned. On the same day a
		// baseline of 5000 with theLast 8000 returns 3000.
		if (d1 == d2 || d1.after(d2) || d1.before(d2)) {
			editor.putString("TodayTime", dateTimeFormat.format(d2));
			// 储存一次当前时的流量数，作为下次起始流量
			editor.putLong("TodayLiuliangStart", theLast);
			editor.commit();
			l = 0;
		} else {
			l = theLast - TodayLiuliangStart;
		}
		return l;
	}

	/**
	 * 
	 * @param context
	 * @param TotalRxBytes
	 * @return 获取本月流量情况
	 */
	public static long getThisMouthLiuliang(Context context, long TotalRxBytes) {
		long l = 0;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("TimeAndLiuliang", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Date d1;
		Date d2;
		d2 = TimeJiSuan.getThisMouthDate();
		d1 = null;
		try {
			d1 = dateTimeFormat.parse(sharedPreferences.getString(
					"ThisMouthTime", "2013/01/01 00:00:00"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// TotalRxBytes是客户端获取的流量总和
		long theLast = 0, ThisMouthLiuliangStart = 0;
		theLast = TotalRxBytes + sharedPreferences.getLong("beforeClose", 0);
		ThisMouthLiuliangStart = sharedPreferences.getLong(
				"ThisMouthLiuliangStart", 0);

		// Same reset rule per month, keyed on ThisMouthTime and ThisMouthLiuliangStart. Unlike the
		// daily version, it does not write theLast or isOpen.
		if (d1 == d2 || d1.after(d2) || d1.before(d2)) {
			editor.putString("ThisMouthTime", dateTimeFormat.format(d2));
			// 储存一次当前时的流量数，作为下次起始流量
			editor.putLong("ThisMouthLiuliangStart", theLast);
			editor.commit();
			l = 0;
		} else {
			l = theLast - ThisMouthLiuliangStart;
		}

		return l;
	}

	/**
	 * 
	 * @return 当天日期
	 */
	public static Date getTodayDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate) + " 00:00:00";
		try {
			// parse reads only the yyyy/MM/dd prefix and ignores the appended time text, which
			// gives local midnight of today.
			curDate = formatter.parse(str);// 将字符串转换成日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return curDate;
	}

	/**
	 * 
	 * @return 本月日期
	 */
	public static Date getThisMouthDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate) + "/01 00:00:00";
		try {
			// Parsing with yyyy/MM reads only the year and month, which gives local midnight on
			// the first day of the current month.
			curDate = formatter.parse(str);// 将字符串转换成日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return curDate;
	}

	/**
	 * 
	 * @param context
	 * @return 获取本应用开机到现在为止的接收和发送流量（只能在Android2.2以上系统中使用）
	 */
	public static long[] getLiuliang(Context context) {
		PackageManager pckMan = context.getPackageManager();
		List<PackageInfo> packs = pckMan.getInstalledPackages(0);
		long[] l = new long[2];
		// Walks the installed packages and takes the first non-system one whose label equals this
		// app's label. l[0] holds the bytes received and l[1] the bytes sent for that uid; both
		// stay 0 if nothing matches.
		for (PackageInfo p : packs) {
			// 跳过系统应用，找到与本应用同名的非系统应用
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
					&& p.applicationInfo.loadLabel(context.getPackageManager())
						.toString()
						.equals(pckMan.getApplicationLabel(
								context.getApplicationInfo()).toString())) {
				int appid = p.applicationInfo.uid;
				l[0] = TrafficStats.getUidRxBytes(appid);
				l[1] = TrafficStats.getUidTxBytes(appid);
				break;
			}
		}
		return l;
	}

	/**
	 * 
	 * @param context
	 *            判断是否是新的一天
	 */
	public static boolean isNewDay(Context context) {
		boolean result = false;
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("DateChange", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Date d2 = TimeJiSuan.getTodayDate(), d1 = null;
		try {
			d1 = dateTimeFormat.parse(sharedPreferences.getString("TodayTime",
					"2013/01/01 00:00:00"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns true and saves today only when the stored date differs from today's midnight.
		// The 2013/01/01 default makes the first call on a device return true.
		if (d2.compareTo(d1) != 0) {
			editor.putString("TodayTime", dateTimeFormat.format(d2));
			result = true;
			editor.commit();
		}
		return result;
	}
}
