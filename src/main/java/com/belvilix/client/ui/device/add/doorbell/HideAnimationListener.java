/*
 * Ends each hide phase by hiding the view and restarting the show set. Together with
 * ShowAnimationListener this keeps the hint pulsing until HintAnimator.reset detaches the
 * listeners.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

	private HintAnimator owner;

	HideAnimationListener(HintAnimator animator) {
		this.owner = animator;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.view.setVisibility(View.INVISIBLE);
		owner.view.startAnimation(owner.showSet);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
