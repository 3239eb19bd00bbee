/*
 * Long-running service that owns push processing, notifications and self-upgrade. onCreate and
 * onStartCommand start a PushProcessor thread, publish the static instance, and register
 * ActionReceiver; onStartCommand also calls startForeground by reflection with a bare
 * notification. For an upgrade, downloadUpgrade either opens the installer for an already verified
 * file or starts a download with ApkDownloadCallback. That callback posts to handler, an
 * UpdateHandler that updates updateNotification and runs InstallApkTask. apkFile,
 * updateNotification and notificationManager are package fields shared with those classes, while
 * pushes enter through dispatchPush.
 */
package com.belvilix.client.application;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.a.a.a_2;
import com.a.a.c.b.d;
import com.belvilix.client.R;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.WelcomActivity;
import com.belvilix.client.ui.base.BaseActivity;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.login.LoginActivity;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("rawtypes")
public class BackstageService extends Service {

	/**
	 * Set in onCreate and onStartCommand and cleared in onDestroy, so getInstance returns null
	 * whenever no service object is alive.
	 */
	private static BackstageService instance = null;
    /**
     * Built from the runtime class, and also used as the log tag by ActionReceiver,
     * ApkDownloadCallback, UpdateHandler and InstallApkTask.
     */
    protected final String logTag = "door_" + getClass().getSimpleName();

	private PushProcessor pushThread;
	/**
	 * Holds every id passed to showNotification in call order, duplicates included; nothing here
	 * removes entries, so cancelNotifications covers all ids since onCreate.
	 */
	private List<Integer> notificationIds;
    /**
     * Package-private so UpdateHandler can post and cancel the upgrade notification under id 32;
     * methods below re-fetch it when null.
     */
    NotificationManager notificationManager;

    /**
     * Created in a field initializer, so the same object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver actionReceiver = new ActionReceiver(this);

	public static BackstageService getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d(logTag, "后台服务 onCreate");
		// Whichever of onCreate or onStartCommand runs first creates the thread; the other sees it
		// non-null and keeps it.
		if (pushThread == null) {
			pushThread = new PushProcessor(this);
			pushThread.start();
		}

		BackstageService.instance = this;

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_restart");
        filter.addAction("action_upgrade");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Senders of the custom actions must hold RECEIVER_PERMISSION for the broadcast to arrive
        // here.
        registerReceiver(actionReceiver, filter, BaseActivity.RECEIVER_PERMISSION, null);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationIds = new ArrayList<Integer>();

		super.onCreate();
	}

    @Override
    public void onDestroy() {
        // stopForegroundMethod is only resolved in onStartCommand, so without a start command this
        // step is skipped; TRUE also removes the foreground notification.
        if (stopForegroundMethod != null) {
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeForegroundMethod(stopForegroundMethod, stopForegroundArgs);
        }
        if (pushThread != null) {
            // join waits for the thread to finish before the field is cleared, so a later onCreate
            // starts a fresh thread.
            pushThread.interrupt();
            try {
                pushThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pushThread = null;
        }
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // Cleared so getInstance callers stop reaching a destroyed service.
        instance = null;
        Log.d(logTag, "后台服务停止");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "后台服务启动");
        if (pushThread == null) {
            pushThread = new PushProcessor(this);
            pushThread.start();
        }

        if (BackstageService.instance == null) {
            BackstageService.instance = this;
        }

        try {
            // Both lookups rerun on every start command; if one fails, its field keeps its
            // previous value and the matching foreground call may be skipped.
            startForegroundMethod = getClass().getMethod("startForeground", mStartForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // The system can pass a null intent when it restarts the service, and
        // PendingIntent.getService below needs a real one.
        if (intent == null) {
            intent = new Intent();
        }
        PendingIntent contentIntent = PendingIntent.getService(BackstageService.instance, 0,
                intent, 0);
        Notification notification = new NotificationCompat.Builder(
                this.getApplicationContext())
                .setContentIntent(contentIntent)
                .getNotification();
        //设置为前台服务
        if (startForegroundMethod != null) {
            // Foreground id 1 is distinct from id 32, which UpdateHandler uses for upgrade
            // progress.
            startForegroundArgs[0] = 1;
            startForegroundArgs[1] = notification;
            invokeForegroundMethod(startForegroundMethod, startForegroundArgs);
        }

        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
    }

    /**
     * 退出所有界面并跳到登录
     */
    void restartToLogin(PushInfo push) {
        // 退出所有界面
        AppManager.getInstance().finishAll();
        // 跳到登录
        Intent restartIntent = new Intent(this, LoginActivity.class);
        // Only a non-null push adds the "prompt" extra; ActionReceiver's restart passes null.
        if (push != null) {
            restartIntent.putExtra("prompt", push.getTle());
        }
        // NEW_TASK is needed to start an activity from a Service context.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(restartIntent);
    }

    /**
     * 下载并安装新版本APK
     */
    void downloadUpgrade(String url, String code) {
        Log.d(logTag, "更新版本:" + code);
        try {
            // 发送系统通知
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_update_version);
            // 声明NotificationManager
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
            // Kept in a field because UpdateHandler edits its contentView progress and reposts it;
            // the ongoing and no-clear flags stop the user from dismissing it until UpdateHandler
            // cancels id 32.
            updateNotification = new NotificationCompat.Builder(getApplicationContext()).setContent(rv).getNotification();
            updateNotification.icon = R.drawable.ic_launcher;
            updateNotification.tickerText = "开始更新";
            updateNotification.flags |= Notification.FLAG_ONGOING_EVENT;

            updateNotification.flags |= Notification.FLAG_NO_CLEAR;
            Intent contentIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, contentIntent,
                    0);
            updateNotification.contentIntent = pendingIntent;
            Context appContext = getApplicationContext();
            // getName keeps only the last path segment, so code "105" gives 105_doorbell.apk in
            // the APK directory, and code "a/2" gives 2_doorbell.apk.
            apkFile = new File(AppUtils.getApkDir(appContext)
                    .getAbsolutePath(), new File(code + "_doorbell.apk").getName());

            // ApkDownloadCallback writes apk_code only after a downloaded file passes the package
            // check; the empty default never equals a non-empty code.
            String updateCode = getApplicationContext().getSharedPreferences(
                    "doorBell_share", Context.MODE_PRIVATE).getString("apk_code", "");

            // The file is reused only if it exists, its code equals the stored one, and it still
            // matches the installed package and signatures; otherwise it is downloaded again to
            // the same path.
            if (apkFile.exists() && !TextUtils.isEmpty(code) && code.equals(updateCode)
                    && matchesInstalledPackage(appContext, apkFile)) {
                Log.d(logTag, "该版本APK已经下载了");
                Intent installAp = new Intent();
                installAp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installAp.setAction(Intent.ACTION_VIEW);
                installAp.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                startActivity(installAp);
            } else {
                Log.d(logTag, "下载最新版本APK:" + apkFile.getAbsolutePath());
                a_2 httpUtils = new a_2();
                // The callback receives code so it can record apk_code once the download succeeds.
                httpUtils.a(d.GET, url,
                        apkFile.getAbsolutePath(),
                        new ApkDownloadCallback(this, code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure is sent as message 35, so UpdateHandler cancels the notification,
            // prompts the user and deletes apkFile if it was assigned.
            handler.sendEmptyMessage(35);
        }
    }

    /**
     * 屏幕已解锁点亮、应用在前台且不只停留在响铃界面
     */
    boolean isAppVisible() {
        // For example, a stack holding only DoorbellRingActivity gives size 1 and onlyDoorbellRing
        // true, so the result is false even with the screen on.
        int stackSize = AppManager.getInstance().getStackSize();
        boolean onlyDoorbellRing = stackSize == 1
                && AppManager.getInstance().hasActivity(DoorbellRingActivity.class);
        boolean onlyT91SRing = stackSize == 1
                && AppManager.getInstance().hasActivity(T91SRingActivity.class);
        // Every condition must hold: keyguard not restricting input, screen on per ActionReceiver,
        // app on top, a non-empty stack, and not just a ring screen.
        return !((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()
                && MyApplication.isScreenOn && AppManager.getInstance().isAppOnTop(this)
                && AppManager.getInstance().getStackSize() != 0
                && !onlyDoorbellRing && !onlyT91SRing;
    }

	/**
	 * 系统消息提示
	 * 
	 * @param id
	 *            区分消息的id
	 * @param tickerText
	 *            状态栏显示的提示
	 * @param title
	 *            通知面板的标题
	 * @param content
	 *            通知面板的具体内容
	 */
	@SuppressLint("InlinedApi")
    public final void showNotification(int id, String tickerText, String title,
			String content) {

	    Intent intent = new Intent();
		// An empty activity stack opens WelcomActivity in a new task; otherwise MainActivity is
		// brought to the front.
		if (AppManager.getInstance().getStackSize() <= 0) {
			// 跳到欢迎页
			Log.d(logTag, "应用未启动");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, WelcomActivity.class);
		} else {
			Log.d(logTag, "应用已经启动");
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.setClass(this, MainActivity.class);
		}
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, intent, 0);

		// 声明NotificationManager
		if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}

		// Recorded for cancelNotifications; reusing an id lists it twice, while notify replaces
		// the earlier notification with that id.
		notificationIds.add(id);

		Context context = getApplicationContext();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title)// 设置通知标题
				.setContentText(content)
				// 设置通知的具体内容
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.ic_launcher))
				.setContentIntent(pendingIntent);

		Notification notification = builder.getNotification();
		// Default lights, sound and vibration apply, ONLY_ALERT_ONCE keeps a repost under the same
		// id from alerting again, and AUTO_CANCEL removes it when tapped.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = tickerText; // 通知提示

		// 发布通知
		notificationManager.notify(id, notification);

		Log.e("door", "消息通知");
	}

	/**
	 * PUSH分发
	 */
	public final void dispatchPush(PushInfo push) throws InterruptedException {
		// With no worker thread, for example after onDestroy, the push is dropped; the throws
		// clause passes on any InterruptedException from enqueue.
		if (pushThread != null) {
			pushThread.enqueue(push);
		}
	}

	/**
	 * 取消所有的通知
	 */
	public final void cancelNotifications() {
		// 声明NotificationManager
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		// The list is not cleared, so a later call cancels the same ids again; cancelling an id
		// that is not shown does nothing.
		if (notificationIds != null && !notificationIds.isEmpty()) {
			int len = notificationIds.size();
			for (int i = 0; i < len; i++) {
				notificationManager.cancel(notificationIds.get(i));
			}
		}
	}

    /**
     * Resolved in onStartCommand; the argument arrays are reused for every call.
     */
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    /**
     * Parameter lists that select Service.startForeground(int, Notification) and
     * stopForeground(boolean).
     */
    private static final Class<?>[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
    private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };

    /**
     * APK包名与签名是否与当前安装的应用一致
     */
    private static boolean matchesInstalledPackage(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void invokeForegroundMethod(Method method, Object[] args) {
        // 反射调用startForeground、stopForeground函数
        try {
            // Invocation failures are printed and ignored, leaving the service in its previous
            // foreground state.
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set true by UpdateHandler on progress and false on completion or failure.
     */
    public static boolean updating = false;
    /**
     * Assigned in downloadUpgrade and read by ApkDownloadCallback, InstallApkTask and
     * UpdateHandler.
     */
    File apkFile;
    Notification updateNotification;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * service, and messages from download callbacks are handled there.
     */
    final Handler handler = new UpdateHandler(this);
}
