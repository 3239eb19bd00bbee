/*
 * Lets the user confirm the phone's current Wi-Fi SSID and type its password, then starts
 * DoorbellProgressActivity in add mode or reset mode. The SSID is read from the Wi-Fi library on
 * each resume. The password field toggles between hidden and shown. When the progress screen
 * returns RESULT_OK, add mode opens the naming screen from the returned intent and reset mode just
 * closes. WiFiManage is initialised in initData and destroyed in onDestroy, so the progress screen
 * started from here uses the library while this activity is alive.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.ui.base.HoldSessionActivity;
import com.realtek.simpleconfig.WiFiManage;

public class DoorbelloperatingActivity extends HoldSessionActivity implements
		View.OnClickListener {

	private TextView operateButton;
	private EditText ssidInput;
	private EditText passwordInput;
	private ImageView displayModeButton;
	private String ssid;
	/**
	 * The two states of the password visibility toggle. The field starts hidden.
	 */
	private final static int PSD_HIDE = 2;
	private final static int PSD_SHOW = 1;
	private int passwordMode = PSD_HIDE;
	private int actionType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doorbell_operating;
	}

	@Override
	protected int getTopBarId() {
		return R.id.doorbell_operating_top_bar;
	}

	@Override
	protected int getBackgroundViewId() {
		return R.id.add_doorbell_main_layout;
	}

	@Override
	protected int getBackgroundId() {
		return R.drawable.call_activity_bg;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);  
		WiFiManage.getInstance().init(this.getApplicationContext());
		operateButton = (TextView) findViewById(R.id.doorbell_operating_btn);
		ssidInput = (EditText) findViewById(R.id.doorbell_operating_wifi_ssid);
		passwordInput = (EditText) findViewById(R.id.doorbell_operating_wifi_password);
		displayModeButton = (ImageView) findViewById(R.id.doorbell_operating_display_mode);
		// 1 means add and 0 means Wi-Fi reset, defaulting to 1. The same value is passed on to the
		// progress screen.
		actionType = getIntent().getIntExtra("key_action_type", 1);
		switch (actionType) {
		case 1:
			setCenterTitle(R.string.add_device); 
			operateButton.setText(R.string.doorbell_operating_add);
			break;
		case 0:
			setCenterTitle(R.string.device_reset_wifi); 
			operateButton.setText(R.string.doorbell_operating_reset);
			break;
		}
		operateButton.setOnClickListener(this);
		displayModeButton.setOnClickListener(this);
		passwordMode = PSD_HIDE;
		displayModeButton.setImageResource(R.drawable.icon_wifi_psw_hide);
		passwordInput
				.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	protected void onResume() {

		// Re-read on every resume, so coming back from system Wi-Fi settings picks up a newly
		// joined network. The value is normalised by InputValidator before use.
		ssid = WiFiManage.getInstance().getConnectionSSID();
		ssid = InputValidator.normalizeSsid(ssid);
		Log.d(tag, "ssid:" + ssid);
		// On an empty SSID only a tip is shown. The field keeps its old text, but the ssid field
		// that is sent stays empty.
		if (TextUtils.isEmpty(ssid)) {
			showTip(R.string.device_add_wifi_is_null);
		} else {
			ssidInput.setText(ssid);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doorbell_operating_display_mode:
			// Switches between plain text and dots, and changes the icon to match the new state.
			if (passwordMode == PSD_HIDE) {
				passwordMode = PSD_SHOW;
				displayModeButton.setImageResource(R.drawable.icon_wifi_psw_show);
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordMode = PSD_HIDE;
				displayModeButton.setImageResource(R.drawable.icon_wifi_psw_hide);
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.doorbell_operating_btn:
			// Leading and trailing spaces are trimmed from the password before it is sent.
			String password = passwordInput.getText().toString().trim();
			Intent intent = new Intent(this, DoorbellProgressActivity.class);
			// Sends the SSID read in onResume, not the text currently in ssidInput.
			intent.putExtra("key_ssid", ssid);
			intent.putExtra("key_pwd", password);
			intent.putExtra("key_action_type", actionType);
			// Request code 0 is used for add and 1 for reset; onActivityResult branches on these
			// codes.
			startActivityForResult(intent, actionType == 1 ? 0 : 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// In add mode, data is the intent BindResultCallback built for
				// DeviceNamingActivity, carrying the new device id.
				startActivity(data);
				finish();
			} else if (1 == requestCode) {
				// Reset success comes from FinishRunnable, which sets RESULT_OK with no data, so
				// this screen just closes.
				finish();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() { 
		passwordInput.setTransformationMethod(null); 
		operateButton.setOnClickListener(null); 
		displayModeButton.setOnClickListener(null);
		// Paired with the init call in initData.
		WiFiManage.getInstance().destroy();
		super.onDestroy();
	}

}
