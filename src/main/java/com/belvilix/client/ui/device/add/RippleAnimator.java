/*
 * Two animation sets call each other through their listeners to loop: when showSet ends it starts
 * hideSet, and when hideSet ends it starts showSet again. startRipple enters the loop and
 * stopRipple leaves it.
 */
package com.belvilix.client.ui.device.add;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Repeating ripple: the view fades in at 40% size, then grows to full size
 * while fading out, and starts over.
 */
final class RippleAnimator {

	View view;
	AnimationSet showSet;
	AnimationSet hideSet;

	public RippleAnimator(View view) {
		this.view = view;
		// The view stays hidden until the show phase starts, so a delayed ripple shows nothing
		// while it waits for its start task.
		view.setVisibility(View.INVISIBLE);

		showSet = new AnimationSet(false);
		AlphaAnimation showAlpha = new AlphaAnimation(0.0F, 1.0F);
		showAlpha.setDuration(300L);
		// A zero-length scale jumps the view straight to 40% around its centre while the 300 ms
		// fade-in runs, matching where the hide scale starts.
		ScaleAnimation showScale = new ScaleAnimation(1.0F, 0.4F, 1.0F, 0.4F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		showScale.setDuration(0L);
		showSet.addAnimation(showAlpha);
		showSet.addAnimation(showScale);
		showSet.setAnimationListener(new RippleShowListener(this));

		Animation hideAlpha = new AlphaAnimation(1.0F, 0.0F);
		// Growth and fade-out share one 3300 ms span, so the ring is fully clear as it reaches
		// full size.
		hideAlpha.setDuration(1100L * 3);
		Animation hideScale = new ScaleAnimation(0.4F, 1.0F, 0.4F, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		hideScale.setDuration(1100L * 3);
		hideSet = new AnimationSet(false);
		hideSet.addAnimation(hideAlpha);
		hideSet.addAnimation(hideScale);
		hideSet.setAnimationListener(new RippleHideListener(this));
	}

	public final void startRipple() {
		view.startAnimation(showSet);
	}

	public final void stopRipple() {
		// The listeners are removed first, because ending the animations here could otherwise fire
		// them and start the next phase.
		showSet.setAnimationListener(null);
		hideSet.setAnimationListener(null);
		view.setVisibility(View.INVISIBLE);
		view.clearAnimation();
		showSet.cancel();
		hideSet.cancel();
	}
}
