package com.ralreno.billing.qdetail.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

public class DateUtils {

	
	/**
	 * 加n个月
	 * n可负可正
	 * @param ym 年月YYYYMM
	 * @param amt 数量,可正可负
	 * @return 计算后的年月YYYYMM
	 */
	public static int AddMonth(int ym, int amt) {
		// For example, ym 201601 with amt -1 becomes 201512.
		String yearMonth = String.format("%d", ym);
		Date date = null;
		try {
			date = org.apache.commons.lang.time.DateUtils.parseDate(yearMonth, new String[]{"yyyyMM"});
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, date is null and addMonths throws instead of returning a value.
		Date calcDate = org.apache.commons.lang.time.DateUtils.addMonths(date, amt);
		String dateStr = DateFormatUtils.format(calcDate, "yyyyMM");
		return Integer.parseInt(dateStr);
	}

	/**
	 * 返回该年月的最后一天
	 * @param ym 年月YYYYMM
	 * @return
	 */
	public static int getLastDayOfMonth(int ym) {
		// The day is set to the 1st first, so a current day of 29-31 cannot roll the month over.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// For example, 201602 gives year 2016 and month index 1, so February 2016 returns 29.
		calendar.set(Calendar.YEAR, ym/100); //年月取年

		calendar.set(Calendar.MONTH, ym % 100 - 1); //月数值从0开始

		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//获取月份天数

		return lastDay;
	}

	/**
     * 比较两个日期大小
     * @param date1 入参日期1
     * @param date2 入参日期2
     * @param format 入参大小日期比较
     * @return
     */
	public static int compare(String date1, String date2, String format) {
		DateFormat df = new SimpleDateFormat(format);

		// Both dates are cut to the length of the format, so "2016020503" compared as yyyyMMdd
		// uses only "20160205".
		int fmtLen = format.length();
		long t = 0;
		try {
			Date tmp = df.parse(date1.substring(0,fmtLen));
            Date end = df.parse(date2.substring(0,fmtLen));

            t = tmp.getTime() - end.getTime();
		}catch (ParseException e){
			// A date that cannot be parsed has no order: it is an error, not an equal date.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		if(t > 0){
			return 1;
		}else if(t == 0){
			return 0;
		}else{
			return -1;
		}
	}

	/**
	 * 获取日期
	 * @param formatStr
	 * @return
	 */
	public static String getCurrentTime(String formatStr){
		DateFormat df = new SimpleDateFormat(formatStr);

		return df.format(new Date());
	}

	/**
	 * 日期格式化
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(date);
	}

	/**
	 * 日期转化
	 * @param strDate
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String strDate, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.parse(strDate);
	}

	public static void main(String[] args) throws ParseException {
		System.out.println(compare("2016020503","20160206","yyyyMMdd"));

		DateFormat df = new SimpleDateFormat("yyyyMMddHH");
		System.out.println(df.format(df.parse("2016020507".substring(0, 10))));

		System.out.println(getCurrentTime("yyyyMMddHHmmss"));
	}
}
