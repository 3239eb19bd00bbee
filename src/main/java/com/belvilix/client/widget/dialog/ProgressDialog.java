/*
 * Non-cancellable loading dialog. bindViews starts the animated loading image and hides the prompt
 * text, and setMessage later shows or hides that text.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;

/**
 * 带文本提示的加载进度框
 */
public final class ProgressDialog extends BaseDialog {

	/** Dialog中的提示文本 */
	private TextView promptText;

	public ProgressDialog(Context context) {
		super(context);
		super.setCancelable(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_progress_loading;
	}

	@Override
	protected void bindViews(View root) {
		ImageView image = (ImageView) root.findViewById(R.id.progress_pop_img);
		// The cast below requires this drawable to be an AnimationDrawable; otherwise a
		// ClassCastException ends construction.
		image.setImageResource(R.drawable.loading_yellow_drawable);
		((AnimationDrawable) image.getDrawable()).start();

		promptText = (TextView) root.findViewById(R.id.progress_pop_text);
		// text is null here, so the prompt always starts hidden until setMessage receives a
		// non-empty string.
		String text = null;
		if (!TextUtils.isEmpty(text)) {
			promptText.setVisibility(View.VISIBLE);
			promptText.setText(text);
		} else {
			promptText.setVisibility(View.GONE);
		}

	}

	public void setMessage(String text) {
		if (!TextUtils.isEmpty(text)) {
			promptText.setVisibility(View.VISIBLE);
			promptText.setText(text);
		} else {
			promptText.setVisibility(View.GONE);
		}
	}
}
