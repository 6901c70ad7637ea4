/*
 * Reports how many days the current month has, using the calendar for the default zone and locale.
 */
package cn.bridaro.module.base.util;

import java.util.Calendar;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 当前月份的天数
	 */
	public static int getLastDaysByYearMonth() {
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
