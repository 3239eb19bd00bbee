/*
 * Hosts the home screen inside a sliding side menu and opens the account, message, device
 * management, feedback and about screens from that menu as fragments. initData saves the session
 * token, switches push services, builds the menu, and starts a thread that registers the SIP
 * account once the SIP service is ready. It also asks the server for a newer app version unless an
 * update is already running. currentFragmentTag records the fragment last opened from the menu so
 * Back can remove it, and onDestroy releases the listeners, bitmap, thread and update dialog set
 * up here.
 */
package com.belvilix.client.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.about.AboutFragment;
import com.belvilix.client.ui.about.FeedBackFragment;
import com.belvilix.client.ui.base.HoldSessionActivity;
import com.belvilix.client.ui.device.manage.DeviceManageFragment;
import com.belvilix.client.ui.message.MsgCenterFragment;
import com.belvilix.client.ui.user.UserInfomationFragmet;
import com.belvilix.client.widget.dialog.UpdateVersionDialog;
import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class MainActivity extends HoldSessionActivity implements View.OnClickListener {
	public SlidingMenu slidingMenu;
	/**
	 * Started in initData and interrupted in onDestroy, so it stops retrying once the activity is
	 * gone.
	 */
	private Thread sipThread;

	private ImageView headerImage;
	TextView msgPointView;
	private View msgMenuItem, deviceCenterItem, feedbackItem, aboutItem;

	/**
	 * Each tag is the fragment's simple class name and is used both to add the fragment and to
	 * find it again on Back.
	 */
	final String userInfoFragmentTag = UserInfomationFragmet.class.getSimpleName();
	final String msgCenterFragmentTag = MsgCenterFragment.class.getSimpleName();
	final String deviceManageFragmentTag = DeviceManageFragment.class.getSimpleName();
	final String feedbackFragmentTag = FeedBackFragment.class.getSimpleName();
	final String aboutFragmentTag = AboutFragment.class.getSimpleName();
	/**
	 * Null when no menu fragment is open; Back uses it to choose between removing a fragment and
	 * offering to quit.
	 */
	private String currentFragmentTag = null;

	private Bitmap menuBackgroundBitmap;

	/**
	 * Builds and shows the update dialog. The left button gets an UpgradeClickListener holding the
	 * download URL and version, and the right button gets a CancelUpgradeListener. The dialog is
	 * kept in updateDialog so onDestroy can close it.
	 */
	static void showUpdateDialog(MainActivity activity, String version, String size, String releaseNotes, String downloadUrl) {
		activity.updateDialog = new UpdateVersionDialog(activity);
		activity.updateDialog.setUpdateInfo(version, size, releaseNotes);
		activity.updateDialog.setLeftButtonListener(new UpgradeClickListener(activity, downloadUrl, version));
		activity.updateDialog.setRightButtonListener(new CancelUpgradeListener(activity));
		activity.updateDialog.show();
	}

	static void showDownloadError(MainActivity activity) {
		AppUtils.showToast(activity.getApplicationContext(), R.string.about_down_apk_is_error);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected final int getTopBarId() {
		return 0;
	}

	@Override
	protected final void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		AppManager.saveAccessToken(getApplicationContext(), UserSession.getInstance().getAccessToken());

		// One push client's service is stopped before the other push client is registered and its
		// service started.
		PushManager.getInstance().stopService(getApplicationContext());

		XGPushManager.registerPush(getApplicationContext());
		Intent xgServiceIntent = new Intent(getApplicationContext(), XGPushService.class);
		getApplicationContext().startService(xgServiceIntent);
		
		// The menu opens to three fifths of the screen width; for example, 1080 px gives 648 px.
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		slidingMenu = new SlidingMenu(getApplicationContext());
		// 设置左右滑出模式
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setBehindWidth(dm.widthPixels * 3 / 5);
		slidingMenu.setBehindOffset(AppUtils.dipToPx(getApplicationContext(), 90));
		// 是否淡入
		slidingMenu.setFadeEnabled(false);
		slidingMenu.setBehindScrollScale(0.25f);
		slidingMenu.setFadeDegree(0.25f);

		slidingMenu.attachToActivity(this, 1);

		// 设置菜单
		View menuView = View.inflate(getApplicationContext(), R.layout.fragment_main_menu, null);

		headerImage = (ImageView) menuView.findViewById(R.id.menu_header_img);
		TextView userNameText = (TextView) menuView.findViewById(R.id.menu_user_name);

		msgPointView = (TextView) menuView.findViewById(R.id.menu_msg_point);
		msgPointView.setVisibility(View.GONE);

		msgMenuItem = menuView.findViewById(R.id.menu_msg);
		deviceCenterItem = menuView.findViewById(R.id.menu_device_center);
		feedbackItem = menuView.findViewById(R.id.menu_user_feedback);
		aboutItem = menuView.findViewById(R.id.menu_about);


		headerImage.setOnClickListener(this);
		msgMenuItem.setOnClickListener(this);
		deviceCenterItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);

		// getUser() is dereferenced here, so a logged-in user must exist when this activity
		// starts.
		userNameText.setText(UserSession.getInstance().getUser().getAccount());

		slidingMenu.setMenu(menuView);

        // Kept in a field so onDestroy can recycle it after the menu background is detached.
        menuBackgroundBitmap = AppUtils.readBitmap(getApplicationContext(), R.drawable.person_center_bg);
		BitmapDrawable background = new BitmapDrawable(getResources(),menuBackgroundBitmap);
		slidingMenu.setBackground(background);
		slidingMenu.setBehindCanvasTransformer(new ZoomInTransformer());
		slidingMenu.setAboveCanvasTransformer(new ZoomOutTransformer());
		
		slidingMenu.setOnOpenedListener(new MenuOpenListener(this));

		//开启SIP服务线程
		sipThread = new SipRegisterThread(this);
		sipThread.start();
		
		// No version check is sent while the background service reports an update in progress. An
		// exception while sending is printed, and the rest of setup still runs.
		if (!BackstageService.updating) {
			try {
				addCallback(DoorbellApi.checkSoftwareUpdate(String.valueOf(InputValidator.getVersionCode(getApplicationContext())), new VersionCheckCallback(this)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		BackstageService.getInstance().cancelNotifications();
	}
	

	UpdateVersionDialog updateDialog;

	@Override
	public void onBackPressed() {
		if (slidingMenu.c()) {
			slidingMenu.b();
		} else if (!TextUtils.isEmpty(currentFragmentTag)) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			Fragment currentFragment = fragmentManager.findFragmentByTag(currentFragmentTag);
			if (currentFragment != null) {
				fragmentTransaction.remove(currentFragment);
				fragmentTransaction.commit();
				fragmentManager.popBackStack();
			}
			currentFragmentTag = null;
		} else {
			// With nothing open, Back asks for confirmation, and ExitListener handles the answer.
			showConfirm(R.string.quit_prompt_text, R.string.sure, R.string.cancel, new ExitListener(this));
			Log.d(tag, "退出应用");
		}
	}

	@Override
	public void onClick(View v) {
		// Each menu entry sets currentFragmentTag before adding a new fragment under that tag, so
		// a later Back can find it; only the last opened tag is remembered.
		switch (v.getId()) {
		case R.id.menu_header_img:
			currentFragmentTag = userInfoFragmentTag;
			AppUtils.addFragment(getSupportFragmentManager(), new UserInfomationFragmet(), currentFragmentTag);
			slidingMenu.b();
			break;
		case R.id.menu_msg:
			currentFragmentTag = msgCenterFragmentTag;
			AppUtils.addFragment(getSupportFragmentManager(), new MsgCenterFragment(), currentFragmentTag);
			slidingMenu.b();
			break;
		case R.id.menu_device_center:
			currentFragmentTag = deviceManageFragmentTag;
			AppUtils.addFragment(getSupportFragmentManager(), new DeviceManageFragment(), currentFragmentTag);
			slidingMenu.b();
			break;
		case R.id.menu_user_feedback:
			currentFragmentTag = feedbackFragmentTag;
			AppUtils.addFragment(getSupportFragmentManager(), new FeedBackFragment(), currentFragmentTag);
			slidingMenu.b();
			break;
		case R.id.menu_about:
			currentFragmentTag = aboutFragmentTag;
			AppUtils.addFragment(getSupportFragmentManager(), new AboutFragment(), currentFragmentTag);
			slidingMenu.b();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The interrupt ends the thread's retry loop, whether it is sleeping or about to check the
		// SIP service again.
		if (sipThread != null)
			sipThread.interrupt();
		sipThread = null;

		headerImage.setOnClickListener(null);
		msgMenuItem.setOnClickListener(null);
		deviceCenterItem.setOnClickListener(null);
		aboutItem.setOnClickListener(null);
		feedbackItem.setOnClickListener(null);

		// The background drawable is detached before its bitmap is recycled, so the menu no longer
		// holds a drawable over a recycled bitmap.
		slidingMenu.setBackground(null);
		slidingMenu.setOnOpenedListener(null);
		if (menuBackgroundBitmap != null && !menuBackgroundBitmap.isRecycled())
			menuBackgroundBitmap.recycle();
		menuBackgroundBitmap = null;

		// A showing update dialog is cancelled so its window is not left attached to a destroyed
		// activity.
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.cancel();
		}
		updateDialog = null;
		
		super.onDestroy();
	}
}
