/*
 * Shows the doorbell guide picture with two buttons. Yes opens the Wi-Fi settings screen in add
 * mode, and either button closes the guide. The picture is decoded into a bitmap in initData and
 * recycled in onDestroy.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.HoldSessionActivity;

public class DoorbellGuideActivity extends HoldSessionActivity implements
		View.OnClickListener {
	private View yesButton;
	private View noButton;
	private ImageView iconView;
	private Bitmap bitmap;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_doorbell_guide;
	}

	@Override
	protected int getTopBarId() {
		return R.id.add_doorbell_guide_topbar;
	}

	@Override
	protected int getBackgroundViewId() {
		return R.id.add_doorbell_guide_main_layout;
	}

	@Override
	protected int getBackgroundId() {
		return R.drawable.call_activity_bg;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState); 
		iconView = (ImageView) findViewById(R.id.add_doorbell_guide_icon);
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		bitmap = AppUtils.readBitmap(getApplicationContext(),R.drawable.add_doorbell_guide);
		iconView.setImageDrawable(new BitmapDrawable(getResources(),bitmap));
		yesButton = findViewById(R.id.add_doorbell_guide_yes_btn);
		noButton = findViewById(R.id.add_doorbell_guide_no_btn);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_doorbell_guide_yes_btn:
			Intent intent = new Intent(this, DoorbelloperatingActivity.class);
			// Action type 1 selects add mode. DoorbelloperatingActivity and
			// DoorbellProgressActivity read the same key, where 0 means Wi-Fi reset.
			intent.putExtra("key_action_type", 1);
			startActivity(intent);
		// With no break, a yes tap falls into this case as well, so the guide finishes right after
		// starting the settings screen.
		case R.id.add_doorbell_guide_no_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		 // The view releases the bitmap before it is recycled, so it never draws a recycled
		 // bitmap.
		 iconView.setImageBitmap(null);
	        if (bitmap != null && !bitmap.isRecycled()) {
	            bitmap.recycle();
	        }
	        bitmap = null;
		// Listeners are removed so the buttons keep no reference to this activity after it is
		// destroyed.
		yesButton.setOnClickListener(null);
		noButton.setOnClickListener(null);
		super.onDestroy();
	}

}
