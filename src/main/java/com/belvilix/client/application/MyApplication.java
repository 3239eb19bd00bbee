/*
 * Application entry that initialises only in the process named com.belvilix.client. There it sets
 * the static instance and installs itself as the default uncaught-exception handler, feeding a
 * bounded crash queue drained by CrashLogWriter. It also starts BackstageService and SipService
 * and configures ImageLoader. The static fields isScreenOn and networkState are shared state
 * written by ActionReceiver and NetworkReceiver. In any other process, instance stays null and
 * getInstance throws.
 */
package com.belvilix.client.application;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvilix.client.session.NetworkType;
import com.belvilix.client.sip.SipService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MyApplication extends Application implements
		UncaughtExceptionHandler {

	// Throws instead of returning null, both before onCreate and in any process other than the
	// main one.
	public static MyApplication getInstance() {
		if (instance == null) {
			throw new NullPointerException("Application is null");
		}
		return instance;
	}

	private static MyApplication instance = null;

	public static int statusBarHeight = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * 屏幕是否点亮
	 */
	public static boolean isScreenOn = true;
	/**
	 * 手机网络状态
	 */
	public static NetworkType networkState = NetworkType.Null;

	private boolean isMainProcess = false;
	BlockingQueue<CrashRecord> crashQueue;
	private Thread crashThread;

	@Override
	public void onCreate() {
		super.onCreate();
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		// Matches the current pid among the running processes; if none matches, processName stays
		// null and the process counts as not main.
		for (RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}
		// Every other process of the app skips all of the setup below.
		isMainProcess = "com.belvilix.client".equals(processName);
		if (isMainProcess) {
			Log.d("door", "onCreate processName:" + processName);
			instance = this;
			Thread.setDefaultUncaughtExceptionHandler(this);
			// Capacity 10, so put blocks while ten records are waiting; the field is
			// package-private so classes here can reach it.
			this.crashQueue = new ArrayBlockingQueue(10);
			this.crashThread = new CrashLogWriter(this);
			this.crashThread.start();
			startService(new Intent(this, BackstageService.class));
			startService(new Intent(this, SipService.class));
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                    .denyCacheImageMultipleSizesInMemory().build();
			ImageLoader.getInstance().init(configuration);
			// The device JSON is only logged here.
			String deviceJson = buildDeviceJson(this.getApplicationContext());
			Log.d("door", String.valueOf(deviceJson));
		}
	}

    @SuppressLint("HardwareIds")
    private static String buildDeviceJson(Context context) {
		try {
			// 设备信息
			JSONObject jo = new JSONObject();
			String imei = null;
			TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String mac = wifiInfo.getMacAddress();
			jo.put("mac", mac);
			// 优先使用IMEI，其次MAC，最后ANDROID_ID
			String deviceId = TextUtils.isEmpty(imei) ? mac : imei;
			jo.put("device_id", TextUtils.isEmpty(deviceId) ? Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID) : deviceId);
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onTerminate() {
		logAppClose();
		super.onTerminate();
	}

	private static void logAppClose() {
		Log.d("door", "关闭应用");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex != null) {
			try {
				// A put interrupted while the queue is full loses that record; no earlier default
				// handler is called afterwards.
				this.crashQueue.put(new CrashRecord(thread.getId(), ex));
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			long threadId = thread.getId();
			logAppClose();
			// Thread id 1 is labelled as the UI thread, and any other id as a worker thread.
			String result = threadId == 1 ? "UI线程" : "子线程";
			Log.e("door", result + " " + ex.toString());
		}
	}

	// Returns null if the package lookup fails.
	public final String getVersionName() {
		String versionName = null;
		try {
			versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
