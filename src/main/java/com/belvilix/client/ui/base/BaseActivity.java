/*
 * Base for the app's screens: it builds the common window and top bar, owns one lazily created
 * instance of each dialog type, and registers an ActivityReceiver while resumed. onCreate sets up
 * the window, calls the subclass initData and then pushes the activity onto the AppManager stack.
 * onDestroy undoes this and releases the background bitmap, dialogs, handler posts and callbacks.
 * Two static fields, pendingMessage and pendingPrompt, carry one message across activities, and
 * whichever BaseActivity resumes next outside the Welcome and Login flow shows it and clears it.
 */
package com.belvilix.client.ui.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.belvilix.client.R;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.WelcomActivity;
import com.belvilix.client.ui.login.LoginActivity;
import com.belvilix.client.widget.CustomTopBar;
import com.belvilix.client.widget.dialog.ConfirmDialog;
import com.belvilix.client.widget.dialog.ConfirmListener;
import com.belvilix.client.widget.dialog.NoticeDialog;
import com.belvilix.client.widget.dialog.ProgressDialog;
import com.belvilix.client.widget.dialog.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * The log tag is per concrete subclass, so a subclass named MainActivity logs as
	 * door_MainActivity, and ActivityReceiver logs under it too.
	 */
	public final String tag = "door_" + getClass().getSimpleName();
	/**
	 * Created while the activity is constructed, and every post on it is removed in onDestroy.
	 */
	public final Handler handler = new Handler();
	/** Signature permission a sender needs to reach the app's own registered receivers. */
	public static final String RECEIVER_PERMISSION = "com.belvilix.client.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	public CustomTopBar topBar;

	/**
	 * Shared by all screens; onResume shows it as a tip only when no pendingMessage is waiting,
	 * and clears it.
	 */
	protected static String pendingPrompt = null;
	/**
	 * Set by ActivityReceiver when an alarm arrives during ringing, and consumed by the next
	 * onResume outside Welcome and Login.
	 */
	public static String pendingMessage = null;
	private View backgroundView;

	private Bitmap backgroundBitmap;
	private ProgressDialog loadingDialog;
	private PromptDialog tipDialog;
	private NoticeDialog alertDialog;
	private ConfirmDialog confirmDialog;
	/**
	 * One receiver for the whole activity lifetime, registered in each onResume and unregistered
	 * in each onPause.
	 */
	private BroadcastReceiver receiver = new ActivityReceiver(this);
	/**
	 * Created by the first addCallback; in onDestroy each entry gets a() called once before the
	 * list is dropped.
	 */
	private List<com.a.a.c.c<String>> pendingCallbacks;

	/**
	 * Return 0 for a screen without a top bar; any other id must name a CustomTopBar in the
	 * layout.
	 */
	protected abstract int getTopBarId();

	/**
	 * The background image is applied only when both this and getBackgroundId return nonzero.
	 */
	protected int getBackgroundViewId() {
		return 0;
	}

	protected int getBackgroundId() {
		return 0;
	}

	protected abstract int getLayoutId();

	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * Called by ActivityReceiver when a network-state broadcast reports no connection.
	 */
	protected void onNetworkLost() {

	}

	protected void onBackClicked() {
		this.finish();
	}

	/**
	 * Passes 0 in place of the back icon that onCreate sets, and does nothing on a screen without
	 * a top bar.
	 */
	protected final void resetLeftView() {
		if (topBar != null) {
			topBar.setleftView(0);
		}
	}

	protected final void setCenterTitle(int resTextId) {
		if (topBar != null) {
			topBar.setCenterView(resTextId);
		}
	}

	public final void setCenterTitle(String text) {
		if (topBar != null) {
			topBar.setCenterView(text);
		}
	}

	/**
	 * Callbacks collected here are not run until onDestroy.
	 */
	public final void addCallback(com.a.a.c.c<String> callback) {
		if(pendingCallbacks == null) {
			pendingCallbacks = new ArrayList<com.a.a.c.c<String>>();
		}
		pendingCallbacks.add(callback);
	}

	/**
	 * The string is resolved before the finishing check, and the one dialog is reused, so a second
	 * call only changes the message shown.
	 */
	public final void showLoading(int resTextId) {
		String text = this.getResources().getString(resTextId);
		if (!this.isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(BaseActivity.this);
			}
			loadingDialog.setMessage(text);
			loadingDialog.show();
		}
	}

	public final void showTip(int resTextId) {
		showTip(getResources().getString(resTextId));
	}

	public final void showTip(String text) {
		if (!this.isFinishing()) {
			if (tipDialog == null) {
				tipDialog = new PromptDialog(BaseActivity.this);
			}
			tipDialog.setPrompt(text);
			tipDialog.show();
		}
	}

	public final void showTip(int resTextId,
			View.OnClickListener clickListener) {
		showTip(getResources().getString(resTextId), clickListener);
	}

	/**
	 * Shares the single PromptDialog with showTip(String), so a later call replaces the listener
	 * set here.
	 */
	public final void showTip(String text,
			View.OnClickListener clickListener) {
		if (!this.isFinishing()) {
			if (tipDialog == null) {
				tipDialog = new PromptDialog(BaseActivity.this);
			}
			tipDialog.setPromptAndListener(text, clickListener);
			tipDialog.show();
		}
	}

	/**
	 * type is the push event code passed through to NoticeDialog (onResume uses 21), and
	 * clickListener is null for every type but share.
	 */
	final void showAlert(int type, String text,
			View.OnClickListener clickListener) {
		if (!this.isFinishing()) {
			if (alertDialog == null) {
				alertDialog = new NoticeDialog(BaseActivity.this);
			}
			alertDialog.showNotice(type, text, clickListener);
			alertDialog.show();
		}
	}

	final void dismissAlert() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.cancel();
		}
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	/**
	 * The resource ids go to the dialog as given, and the listener replaces any from an earlier
	 * call.
	 */
	protected final void showConfirm(int txtResId, int rightResId,
			int leftResId, ConfirmListener callback) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(BaseActivity.this);
		}
		confirmDialog.setTextIds(txtResId, rightResId, leftResId);
		confirmDialog.setListener(callback);
		confirmDialog.show();
	}

	public final void dismissConfirm() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set current content view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setContentView comes after requestWindowFeature because window features cannot be
		// requested once content has been added.
		this.setContentView(getLayoutId());
		// The top bar is set up before initData so that subclasses can set titles and listeners
		// there.
		if (getTopBarId() != 0) {
			topBar = (CustomTopBar) findViewById(getTopBarId());
			topBar.setBackgroundColor(this.getResources().getColor(
					R.color.main_top_bar_bg));
			if (topBar != null) {
				topBar.setleftView(R.drawable.back_btn_bg);
				topBar.setleftListense(new BackClickListener(this));
			}
		}
		// init ui data
		initData(savedInstanceState);
		// If readBitmap yields null, the view keeps its layout background.
		if (getBackgroundViewId() != 0 && getBackgroundId() != 0) {
			backgroundBitmap = AppUtils.readBitmap(
					getApplicationContext(), getBackgroundId());
			backgroundView = findViewById(getBackgroundViewId());
			if (backgroundView != null && backgroundBitmap != null) {
				backgroundView.setBackground(new BitmapDrawable(getResources(),
						backgroundBitmap));
			}
		}
		// add current activity into stack
		AppManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {

		Log.d(tag, "onDestroy");
		// release background image
		if (backgroundView != null) {
			// The view drops its drawable before the bitmap is recycled, so it never draws a
			// recycled bitmap.
			backgroundView.setBackground(null);
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			Log.e(tag, "recycle background bitmap");
		}
		backgroundBitmap = null;
		// release current activity
		AppManager.getInstance().removeActivity(this);
		AppUtils.clearCache();
		// release dialog
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.cancel();
		}
		// Dialogs still showing are closed here so that none outlives the window it belongs to.
		dismissLoading();
		dismissAlert();
		// Passing null drops every pending post and message on this handler, so none runs after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.cancel();
		}

		// Each callback from addCallback gets a() once, and the list is then cleared and nulled so
		// a later addCallback starts a new list.
		if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
			for (com.a.a.c.c<String> ci : pendingCallbacks) {
				ci.a();
			}
			pendingCallbacks.clear();
		}
		pendingCallbacks = null;
		backgroundView = null;
		// The top-bar listeners are unset so the bar keeps no reference back to this activity.
		if (topBar != null) {
			topBar.setleftListense(null);
		}
		if (topBar != null) {
			topBar.setRightListense(null);
		}
		topBar = null;

		loadingDialog = null;
		alertDialog = null;
		confirmDialog = null;
		tipDialog = null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(tag, "onPause");
		// Paired with the registration in onResume, so only a resumed activity gets push and
		// network broadcasts.
		this.unregisterReceiver(receiver);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(tag, "onResume");
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_push");
		filter.addAction("action_net_state");
		filter.addAction("action_prompt");
		// This runs on every resume, so each onResume must be matched by the unregister in
		// onPause.
		this.registerReceiver(receiver, filter, RECEIVER_PERMISSION, null);
		MobclickAgent.onResume(this);
		// Parked messages wait while Welcome or Login is on the stack and are shown later on
		// another screen.
		if (!AppManager.getInstance().hasActivity(WelcomActivity.class)
				&& !AppManager.getInstance().hasActivity(LoginActivity.class)) {
			// pendingMessage takes priority over pendingPrompt. If both are set, the alarm is
			// shown now and the prompt waits for the next resume. Each value is cleared before it
			// is shown, so it appears only once.
			if (BaseActivity.pendingMessage != null && !TextUtils.isEmpty(BaseActivity.pendingMessage)) {
				String msg = BaseActivity.pendingMessage;
				BaseActivity.pendingMessage = null;
				this.showAlert(21, msg, null);
			} else if (pendingPrompt != null
					&& !TextUtils.isEmpty(pendingPrompt)) {
				String prompt = pendingPrompt;
				pendingPrompt = null;
				this.showTip(prompt);
			}
		}
		super.onResume();
	}
}
