/*
 * Holds visitor counts in three string-to-string maps keyed by formatted dates. Its Date-based
 * lookups format the date into the matching key before reading the map, and each returns null when
 * its map is unset or the key is absent.
 */
package com.belvilix.client.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class VisitorStatisticsInfo extends BaseInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * 一周内，日来访统计。key：日期，以yyMMdd（如：年：16，月 08，日 01，这天就为160801）的形式给出，value：来访次数。
	 */
	private Map<String,String> week;
	
	/**
	 * 日来访统计。key：日期，以yyMMdd（如：年：16，月 08，日 01，这天就为160801）的形式给出，value：来访次数。 
	 */
	private Map<String,String> day;
	
	/**
	 * 按月来访统计。key:年月（yyMM,如：年：16，月 08，这个月的月来访就为1608 ），value：月来访次数。 
	 */
	private Map<String,String> month;
	
	public String getDay(Date d) {
		// The key is the two-digit year, month and day in the default time zone, so the same
		// instant can give a different key on a device set to another zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd",Locale.US);
		if(day == null) return null;
		return day.get(sdf.format(d));
	}

	public Map<String, String> getDay() {
		return day;
	}
	
	public String getMonth(Date d) {
		// The key carries only year and month, so every day of a month finds the same entry.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMM",Locale.US);
		if(month == null) return null;
		return month.get(sdf.format(d));
	}

	public Map<String, String> getMonth() {
		return month;
	}
	
	public String getWeek(Date d) {
		// Uses the same day-level key as getDay but reads the week map, so a date with no entry in
		// that map returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd",Locale.US);
		if(week == null) return null;
		return week.get(sdf.format(d));
	}

	public Map<String, String> getWeek() {
		return week;
	}
	
	public void setDay(Map<String, String> day) {
		this.day = day;
	}
	public void setMonth(Map<String, String> month) {
		this.month = month;
	}
	public void setWeek(Map<String, String> week) {
		this.week = week;
	}

}
