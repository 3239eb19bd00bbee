/*
 * Shows the first step of adding a device: the "device_type" intent extra sets the prompt, button
 * text, title and picture, and four ripple views animate behind them. initData reads the type once
 * and fills the views, and NextClickListener later reads the same deviceType field to pick the
 * next screen. Ripples are rebuilt in each onResume and stopped and dropped in each onPause, so
 * the ripples array holds live animators only between those two calls.
 */
package com.belvilix.client.ui.device.add;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.HoldSessionActivity;

public class AddDeviceActivity extends HoldSessionActivity {
	private ImageView iconView;
	private TextView nextPromptView;
	private Button nextButton;
	private Bitmap deviceBitmap;

	/**
	 * There are four ripple views, and their count also sets the start spacing computed in
	 * onResume.
	 */
	private final int[] rippleIds = { R.id.add_device_ripple_1,
			R.id.add_device_ripple_2, R.id.add_device_ripple_3,
			R.id.add_device_ripple_4,
	};
	private RippleAnimator[] ripples = new RippleAnimator[rippleIds.length];
	/**
	 * This field is package-visible so NextClickListener can branch on it, and only the two type
	 * strings checked in initData lead anywhere.
	 */
	String deviceType;

	static void showNoWifiPrompt(AddDeviceActivity activity) {
		activity.showTip(R.string.net_prompt_no_connect_wifi);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_add_device;
	}

	@Override
	protected final void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		iconView = (ImageView) findViewById(R.id.add_device_icon);
		nextPromptView = (TextView) findViewById(R.id.add_device_next_prompt);
		nextButton = (Button) findViewById(R.id.add_device_btn_next);


		// A missing or empty extra stops the screen with an exception. A type that matches neither
		// branch below keeps the layout's default texts and image and leaves no bitmap to recycle.
		deviceType = getIntent().getStringExtra("device_type");
		if (TextUtils.isEmpty(deviceType)) {
			throw new NullPointerException(
					"AddDeviceActivity's device type is null");
		}

		if ("device_type_t91s".equals(deviceType)) {
			nextPromptView.setText(R.string.device_add_next_prompt_t91s);
			nextButton.setText(R.string.device_add_next_t19s_next);
			setCenterTitle(R.string.device_add_t91s_name);

			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			deviceBitmap = AppUtils.readBitmap(getApplicationContext(),
					R.drawable.t91s_img);
			iconView.setImageBitmap(deviceBitmap);
		} else if ("device_type_doorbell".equals(deviceType)) {
			nextPromptView.setText(R.string.device_add_next_prompt_doorbell);
			nextButton.setText(R.string.device_add_next_doorbell_next);
			setCenterTitle(R.string.device_add_doorbell_name);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			deviceBitmap = AppUtils.readBitmap(getApplicationContext(),
					R.drawable.doorbell_img);
			iconView.setImageBitmap(deviceBitmap);
		}

		nextButton.setOnClickListener(new NextClickListener(this));
	}

	@Override
	protected final int getTopBarId() {
		return R.id.add_device_top_bar;
	}

	@Override
	protected final int getBackgroundViewId() {
		return R.id.add_device_main_layout;
	}

	@Override
	protected final int getBackgroundId() {
		return R.drawable.call_activity_bg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image is detached before the bitmap is recycled so the view never draws a recycled
		// bitmap.
		iconView.setImageBitmap(null);
		iconView.setBackground(null);
		if (deviceBitmap != null && !deviceBitmap.isRecycled()) {
			deviceBitmap.recycle();
		}

		deviceBitmap = null;
		nextButton.setOnClickListener(null);
	}

	@Override
	protected void onPause() {
		// This loop assumes onResume has filled every slot, and it nulls the entries because fresh
		// animators are built on the next resume.
		for (int i = 0; i < ripples.length; i++) {
			ripples[i].stopRipple();
			ripples[i] = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		for (int i = 0; i < rippleIds.length; i++) {
			View view = findViewById(rippleIds[i]);
			RippleAnimator ripple = new RippleAnimator(view);
			ripples[i] = ripple;
			// The starts are spread evenly over one cycle: 1200 * 3 / 4 = 900 ms, giving delays of
			// 0, 900, 1800 and 2700 ms. One cycle lasts 300 + 3300 = 3600 ms, so the four rings
			// stay a quarter cycle apart.
			handler.postDelayed(new RippleStartTask(ripple), (1200 * 3 / ripples.length) * i);
		}
		super.onResume();
	}
}
