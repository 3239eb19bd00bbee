/*
 * Lets the user name the device given by the "intent_device_id" extra, either by typing or by
 * tapping one of six preset chips that copy their label into the input. The finish button hands
 * off to SubmitClickListener, which validates and sends the name. SubmitCallback reports the
 * outcome through the static tip helpers here and closes the screen on success. Back press asks
 * for confirmation instead of leaving at once.
 */
package com.belvilix.client.ui.device.add;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvilix.client.R;
import com.belvilix.client.ui.base.HoldSessionActivity;

public class DeviceNamingActivity extends HoldSessionActivity {
	/**
	 * device name input
	 */
	EditText nameInput;
	/**
	 * These slots are filled in initData in the order of the six chip ids, and onDestroy relies on
	 * every slot being set.
	 */
	private final Button[] nameChips = new Button[6];
	/**
	 * It is read once in initData and sent unchanged with the update, and it is null when the
	 * extra is absent.
	 */
	String deviceId;
	/**
	 * SubmitClickListener writes the trimmed input here just before validating it.
	 */
	String deviceName;
	private View finishButton;

	static void showNameEmptyPrompt(DeviceNamingActivity activity) {
		activity.showTip(R.string.device_name_is_null);
	}

	static void showNameIllegalPrompt(DeviceNamingActivity activity) {
		activity.showTip(R.string.device_name_is_illegal);
	}

	static void showNoConnectPrompt(DeviceNamingActivity activity) {
		activity.showTip(R.string.net_prompt_no_connect);
	}

	static void showActionErrorPrompt(DeviceNamingActivity activity) {
		activity.showTip(R.string.prompt_action_is_error);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_naming;
	}

	@Override
	protected final void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		deviceId = getIntent().getStringExtra("intent_device_id");

		nameInput = (EditText) findViewById(R.id.add_device_name);
		nameChips[0] = (Button) findViewById(R.id.add_device_name01);
		nameChips[1] = (Button) findViewById(R.id.add_device_name02);
		nameChips[2] = (Button) findViewById(R.id.add_device_name03);
		nameChips[3] = (Button) findViewById(R.id.add_device_name04);
		nameChips[4] = (Button) findViewById(R.id.add_device_name05);
		nameChips[5] = (Button) findViewById(R.id.add_device_name06);

		for (int i = 0; i < nameChips.length; i++) {
			nameChips[i].setOnClickListener(new NameChipListener(this));
		}

		finishButton = findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	protected final int getTopBarId() {
		return R.id.device_naming_topbar;
	}

	@Override
	protected final int getBackgroundViewId() {
		return R.id.add_device_name_main_layout;
	}

	@Override
	protected final int getBackgroundId() {
		return R.drawable.call_activity_bg;
	}

	@Override
	public void onBackPressed() {
		showConfirm(R.string.device_confirm_quit, R.string.sure,
				R.string.cancel, new ConfirmDialogListener(this));
	}

	@Override
	protected void onDestroy() {
		// The views drop their listeners, each of which holds a reference to this activity.
		finishButton.setOnClickListener(null);
		for (int i = 0; i < nameChips.length; i++) {
			nameChips[i].setOnClickListener(null);
		}

		super.onDestroy();
	}
}
