/*
 * Static time helpers. startCountdown disables a TextView and runs a CountdownTask on the shared
 * thread pool, and formatTime turns a timestamp in seconds into text using a SimpleDateFormat
 * pattern.
 */
package com.belvilix.client.session;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.belvilix.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public final class TimeUtils {
	private static Calendar calendar = Calendar.getInstance();

	static {
		// 当前年
		int currentYear = calendar.get(Calendar.YEAR);
		// 当前月
		int currentMonth = calendar.get(Calendar.MONTH);
		// 当前日期
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 开始验证码计数
	 */
	public static AsyncTask<TextView, Integer, TextView> startCountdown(
			Context ctx, TextView countdownView) {
		// Disabled before the task starts so it cannot be tapped again; CountdownTask re-enables
		// it when the count ends or is cancelled.
		countdownView.setEnabled(false);

		String suffix = ctx.getResources().getString(R.string.count_second);

		return new CountdownTask(countdownView, suffix).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, countdownView);
	}

	/**
	 * 按指定格式格式化时间格式，默认使用yyyy-MM-dd HH:mm:ss
	 * 
	 * @param duration
	 *            时间戳
	 */
	public static String formatTime(String format, long duration) {
		String formatString = "00:00";
		SimpleDateFormat sdf = null;
		try {
			if (TextUtils.isEmpty(format)) {
				format = "yyyy-MM-dd HH:mm:ss";
			}
			sdf = new SimpleDateFormat(format, Locale.US);

			// Seconds are multiplied by 1000 into milliseconds, so 90 becomes 90000. An invalid
			// pattern throws, is caught, and leaves the result at 00:00.
			formatString = sdf.format(new Date(duration * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatString;
	}
}
