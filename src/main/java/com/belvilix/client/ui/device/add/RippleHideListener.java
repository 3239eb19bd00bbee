/*
 * Closes the ripple loop: when the grow-and-fade phase ends, the view is hidden and the show phase
 * starts again.
 */
package com.belvilix.client.ui.device.add;

import android.view.View;
import android.view.animation.Animation;

final class RippleHideListener implements Animation.AnimationListener {
	private RippleAnimator animator;

	RippleHideListener(RippleAnimator animator) {
		this.animator = animator;
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The view stays hidden until RippleShowListener's onAnimationStart makes it visible for
		// the next cycle.
		animator.view.setVisibility(View.INVISIBLE);
		animator.view.startAnimation(animator.showSet);
	}

}
