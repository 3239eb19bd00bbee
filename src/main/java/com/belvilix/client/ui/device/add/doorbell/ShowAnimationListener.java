/*
 * Makes the view visible as each show phase starts, then starts the hide set when it ends; the
 * hide listener restarts the show set, closing the loop.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {

	private HintAnimator owner;

	ShowAnimationListener(HintAnimator animator) {
		this.owner = animator;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.view.startAnimation(owner.hideSet);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {
		owner.view.setVisibility(View.VISIBLE);
	}
}
