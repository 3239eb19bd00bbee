/*
 * Drives the show phase of the ripple loop: it makes the view visible as the fade-in starts, and
 * when the fade-in ends it chains into the grow-and-fade phase.
 */
package com.belvilix.client.ui.device.add;

import android.view.View;
import android.view.animation.Animation;

final class RippleShowListener implements Animation.AnimationListener {
	private RippleAnimator animator;

	RippleShowListener(RippleAnimator animator) {
		this.animator = animator;
	}
	@Override
	public final void onAnimationStart(Animation animation) {
		// This undoes the INVISIBLE set by the RippleAnimator constructor and by
		// RippleHideListener.
		animator.view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		animator.view.startAnimation(animator.hideSet);
	}
}
