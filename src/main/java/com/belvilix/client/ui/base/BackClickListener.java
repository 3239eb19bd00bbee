/*
 * Forwards a top-bar back tap to BaseActivity.onBackClicked, which subclasses may override and
 * which by default finishes the activity.
 */
package com.belvilix.client.ui.base;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private BaseActivity activity;
	
	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackClicked();
	}
}
