/*
 * Runs the doorbell add sequence (action type 1) or Wi-Fi reset sequence (action type 0) while a
 * ProgressTask moves the bar. Add mode first asks the server for a transaction id and only then
 * lets the Wi-Fi library send the SSID and password. Reset mode starts config at once. The library
 * reports back through ResultHandler into onCfgSuccessAck, onDeviceDiscovered and the two timeout
 * methods, and these move step forward. ProgressTask reads step to decide when the bar may pass
 * each checkpoint. Any failure posts a tip and cancels the progress loop.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.base.HoldSessionActivity;
import com.belvilix.client.widget.dialog.ConfirmListener;
import com.realtek.simpleconfig.WiFiManage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class DoorbellProgressActivity extends HoldSessionActivity implements
		ConfirmListener {
	/**
	 * The Wi-Fi library's handler for this instance. initData binds it to this activity and hands
	 * it to the library, and onDestroy detaches it.
	 */
	private ResultHandler wifiListener;
	/**
	 * Holds the current stage as one of the STEP_ constants. The Wi-Fi callbacks and
	 * ConfigVerifyCallback write it. ProgressTask reads it from its background thread, and
	 * confirmExit and onRightClick read it too.
	 */
	int step;

	static final int STEP_ENTER_CONFIG = 1;
	static final int STEP_CPE_CONFIG = 2;
	static final int STEP_DISCOVER_DEV = 3;
	static final int STEP_TCP_SOCKET_CONNECT = 4;
	static final int STEP_BIND = 5;

	/**
	 * Set by either timeout. While it is true, late config and discovery acks are ignored. It is
	 * cleared just before each startConfig.
	 */
	boolean timedOut;
	/**
	 * The transaction id from the bind request. It is passed to DoorbellConfigThread and to
	 * DoorbellApi.newBind.
	 */
	String tranId;
	/**
	 * 1 adds a doorbell and 0 resets its Wi-Fi. The intent extra defaults to 1.
	 */
	int actionType;
	/**
	 * Ensures that only the first valid discovery ack after a config ack starts a connection
	 * thread.
	 */
	private boolean discovered;
	TextView progressText;
	DoorbellConfigThread discoverThread;

	/**
	 * Executed once, in initData. Its argument is true in add mode, which selects the bind-mode
	 * checkpoints and prompts.
	 */
	private final AsyncTask<Boolean, Integer, Void> progressTask = new ProgressTask(
			this);
	private final int[] rippleIds = { R.id.add_device_ripple_1,
			R.id.add_device_ripple_2, R.id.add_device_ripple_3,
			R.id.add_device_ripple_4 };
	/**
	 * Filled in onResume and cleared in onPause, so each resume builds fresh animators.
	 */
	private HintAnimator[] ripples = new HintAnimator[rippleIds.length];
	private ImageView iconView;
	private Bitmap bitmap;
	CloseClickListener promptListener;
	ProgressBar progressBar;
	TextView promptText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_doorbell_progress;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState); 
		wifiListener = new ResultHandler();
		wifiListener.setActivity(this); 
		WiFiManage.getInstance().setHandler(wifiListener);
		actionType = getIntent().getIntExtra("key_action_type", 1);
		progressBar = (ProgressBar) findViewById(R.id.add_doorbell_progress_bar);
		progressText = (TextView) findViewById(R.id.add_doorbell_progress);
		promptText = (TextView) findViewById(R.id.add_doorbell_progress_prompt);
		iconView = (ImageView) findViewById(R.id.add_device_icon);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		bitmap = AppUtils.readBitmap(getApplicationContext(),R.drawable.doorbell_img);
		iconView.setImageBitmap(bitmap); 
		promptListener = new CloseClickListener(this);
		// Uses the thread pool rather than the serial executor. This loop runs until it is
		// cancelled and would otherwise hold up BreakOffTask.
		progressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				actionType == 1);
		String ssid = getIntent().getStringExtra("key_ssid");
		String password = getIntent().getStringExtra("key_pwd");
		switch (actionType) {
		case 1:
			setCenterTitle(R.string.add_device); 
			step = STEP_ENTER_CONFIG;
			try {
				// In add mode, config starts only after the bind request returns a transaction id
				// (see ConfigVerifyCallback.onResult).
				addCallback(DoorbellApi.applyBind(new ConfigVerifyCallback(this,
						ssid, password)));
			} catch (Exception e) {
				e.printStackTrace();
				showFailure();
			}
			break;
		// Reset needs no transaction id, so config starts immediately. Off Wi-Fi nothing starts,
		// step stays 0, and the bar stops at 15.
		case 0:
			setCenterTitle(R.string.device_reset_wifi); 
			if (MyApplication.networkState == NetworkType.WiFi) {
				timedOut = false;
				step = STEP_ENTER_CONFIG;
				WiFiManage.getInstance().startConfig(ssid, password);
			}
			break;
		}
	}

	/**
	 * Exit is refused once the device is being contacted. In add mode that is from
	 * STEP_TCP_SOCKET_CONNECT on, and in reset mode from STEP_DISCOVER_DEV on. Before that the
	 * user is asked to confirm, with this activity handling the dialog buttons.
	 */
	private void confirmExit() {
		if (actionType == 1) {
			if (step >= STEP_TCP_SOCKET_CONNECT) {
				showTip(R.string.doorbell_bind_is_no_stop);
			} else {
				showConfirm(R.string.doorbell_bind_exit, R.string.yes,
						R.string.no, this);
			}
		} else if (actionType == 0) {
			if (step >= STEP_DISCOVER_DEV) {
				showTip(R.string.doorbell_bind_is_no_stop);
			} else {
				showConfirm(R.string.doorbell_reset_exit, R.string.yes,
						R.string.no, this);
			}
		}
	}

	@Override
	protected int getTopBarId() {
		return R.id.add_doorbell_progress_top_bar;
	}

	@Override
	protected int getBackgroundViewId() {
		return R.id.add_doorbell_progress_main_layout;
	}

	@Override
	protected int getBackgroundId() {
		return R.drawable.call_activity_bg;
	}

	@Override
	protected void onBackClicked() {
		confirmExit();
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	protected void onResume() {
		for (int i = 0; i < ripples.length; i++) {
			View ripple = findViewById(rippleIds[i]);
			HintAnimator animator = new HintAnimator(ripple);
			ripples[i] = animator;
			// The four rings are staggered by 3600 / 4 = 900 ms, so they start at 0, 900, 1800 and
			// 2700 ms.
			handler.postDelayed(new RippleStarter(animator), 3600
					/ ripples.length * i);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops each ring and drops it; onResume creates new ones.
		for (int i = 0; i < ripples.length; i++) {
			ripples[i].reset();
			ripples[i] = null;
		}
		super.onPause();
	}

	@Override
	public void onAttachedToWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onAttachedToWindow();
	}

	/**
	 * Posts the tip through the handler instead of showing it directly. It then cancels the
	 * progress loop so the bar stops where it is.
	 */
	final void showFailure() {
		int message = actionType == 1 ? R.string.device_add_error
				: R.string.device_reset_error;
		handler.post(new PromptRunnable(this, message));
		progressTask.cancel(true);
	}

	@Override
	public void onLeftClick() {
		dismissConfirm();
	}

	@Override
	public void onRightClick() {
		// Step may have advanced while the dialog was open. If the device is already being
		// contacted in add mode, BreakOffTask runs before the activity finishes.
		if (actionType == 1) {
			if (step >= STEP_TCP_SOCKET_CONNECT) {
				new BreakOffTask(this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		WiFiManage.getInstance().stop();
		finish();
	}

	/**
	 * Takes the IP from the first reported device. A missing or invalid IP ends the flow with the
	 * failure tip. A valid IP opens a DoorbellConfigThread to the doorbell, but only if on Wi-Fi
	 * and only once per config ack.
	 */
	public final void onDeviceDiscovered(byte[] msg) {
		if (timedOut)
			return;

		List<HashMap<String, Object>> devInfos = WiFiManage.getInstance()
				.getDevInfo(msg);
		if (devInfos != null && !devInfos .isEmpty()) {
			// String.valueOf turns a missing "IP" entry into the text "null", which then fails the
			// IP check.
			String ip = String.valueOf(devInfos .get(0).get("IP"));
			if (!TextUtils.isEmpty(ip) && InputValidator.isValidIp(ip)) {
				if (!discovered) {
					Log.d("door", "DiscoverACK success");
					discovered = true;
					if (actionType == 1) {
						step = STEP_TCP_SOCKET_CONNECT;
					} else if (actionType == 0) {
						step = STEP_DISCOVER_DEV;
					}
					if (MyApplication.networkState == NetworkType.WiFi) {
						// Any earlier connection thread is interrupted and dropped before a new
						// one is made.
						if (discoverThread != null) {
							discoverThread.interrupt();
							discoverThread = null;
						}
						try {
							discoverThread = new DoorbellConfigThread(this, ip,
									tranId);
						} catch (IOException e) {
							e.printStackTrace();
							showTip(R.string.net_prompt_no_connect_wifi,
									promptListener);
						}
						if (discoverThread != null) {
							discoverThread.start();
						}
					} else {
						showTip(R.string.net_prompt_no_connect_wifi,
								promptListener);
					}
				}
			} else {
				Log.e(tag, "小门铃IP地址无效");
				showFailure();
			}
		} else {
			Log.e(tag, "获取小门铃IP地址失败");
			showFailure();
		}
	}

	/**
	 * Marks the run as timed out so any later ack is ignored, then fails the flow.
	 */
	public final void onCfgAckTimeout() {
		Log.e(tag, "~CfgSuccessACK time out");
		timedOut = true;
		showFailure();
	}

	public final void onDiscoverAckTimeout() {
		Log.e(tag, "~DiscoverACK time out");
		timedOut = true;
		showFailure();
	}

	/**
	 * Called when the doorbell confirms it took the Wi-Fi settings. Config broadcasting stops
	 * before discovery is requested. In add mode step moves to STEP_DISCOVER_DEV (3), and in reset
	 * mode to STEP_CPE_CONFIG (2).
	 */
	public final void onCfgSuccessAck() {
		if (timedOut)
			return;

		Log.d("door", "CfgSuccessACK success");
		WiFiManage.getInstance().stop();
		if (MyApplication.networkState == NetworkType.WiFi) {
			// Re-arms onDeviceDiscovered so the next valid ack can start a connection thread.
			discovered = false;
			if (actionType == 1) {
				step = STEP_DISCOVER_DEV;
			} else if (actionType == 0) {
				step = STEP_CPE_CONFIG;
			}
			WiFiManage.getInstance().requestDiscoverDevInfo();
		} else {
			showTip(R.string.net_prompt_no_connect_wifi, promptListener);
		}
	}

	@Override
	protected void onDestroy() {
		// The bitmap is released from the view before it is recycled, as in the guide screen.
		iconView.setImageBitmap(null);
		iconView.setBackground(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;

		// Close the connection thread, stop the progress loop, then detach this activity from the
		// Wi-Fi handler.
		if (discoverThread != null) {
			discoverThread.close();
		}
		progressTask.cancel(true);
		wifiListener.setActivity(null);
		super.onDestroy();
	}

}
