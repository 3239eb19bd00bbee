/*
 * Screen that shows a Wi-Fi reset background image and a next button wired to
 * StartOperatingClickListener; the image is loaded in initData and freed in onDestroy.
 */
package com.belvilix.client.ui.device.manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.HoldSessionActivity;

public class ResetDoorBellActivity extends HoldSessionActivity {
	private ImageView icon;
	private Bitmap bgbitmap;
	private View nextButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reset_doorbell;
	}

	@Override
	protected int getTopBarId() {
		return R.id.reset_doorbell;
	}

	@Override
	protected int getBackgroundViewId() {
		return R.id.reset_doorbell_main_layout;
	}

	@Override
	protected int getBackgroundId() {
		return R.drawable.call_activity_bg;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		icon = (ImageView)findViewById(R.id.reset_doorebll_icon);
		// The bitmap is kept in a field so that onDestroy can recycle it.
		bgbitmap = AppUtils.readBitmap(getApplicationContext(),R.drawable.reset_wifi_bg);
		icon.setImageBitmap(bgbitmap);
		nextButton = findViewById(R.id.reset_doorbell_next_btn);
		nextButton.setOnClickListener(new StartOperatingClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// The image is detached from the view before recycling, so the view never draws a recycled
		// bitmap.
		icon.setImageBitmap(null);
		// Guards against a failed load and against recycling the bitmap twice.
		if (bgbitmap != null && !bgbitmap.isRecycled()) {
			bgbitmap.recycle();
		}
		
		nextButton.setOnClickListener(null);
		super.onDestroy();
	}

}
