/*
 * When the pulse set ends, the view is hidden and the fade-in is started, and the in-listener then
 * follows it with another pulse. The view is made visible as the pulse begins.
 */
package com.belvilix.client.ui.home;

import android.view.View;
import android.view.animation.Animation;

final class PulseOutAnimationListener implements Animation.AnimationListener {
	private PulseAnimator pulseAnimator;

	PulseOutAnimationListener(PulseAnimator pulseAnimator) {
		this.pulseAnimator = pulseAnimator;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.pulseAnimator.view.setVisibility(View.INVISIBLE);
		this.pulseAnimator.view.startAnimation(this.pulseAnimator.fadeIn);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.pulseAnimator.view.setVisibility(View.VISIBLE);
	}
}
