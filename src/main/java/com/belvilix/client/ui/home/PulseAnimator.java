/*
 * Drives an endless pulse on one view: a 2.7 s scale-up to 140% around the centre while fading
 * out, then a 0.3 s fade-in, then the pulse again. The two listeners chain the animations, each
 * starting the other one when its own ends. start() installs them and stop() detaches them, which
 * breaks the loop.
 */
package com.belvilix.client.ui.home;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class PulseAnimator {
    Animation fadeIn;
    AnimationSet animationSet;
    View view;

    public PulseAnimator(View v) {
		this.view = v;
		// false means the scale and the fade keep their own interpolators instead of sharing one.
		this.animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(2700);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(2700);

		this.animationSet.addAnimation(scaleAnimation);
		this.animationSet.addAnimation(alphaAnimation);

		this.fadeIn = new AlphaAnimation(0f, 1f);
		this.fadeIn.setDuration(300);
    }

    public final void start() {
		// The listeners are set again on every start because stop() clears them.
		this.animationSet.setAnimationListener(new PulseOutAnimationListener(this));
		this.fadeIn.setAnimationListener(new PulseInAnimationListener(this));
		this.view.startAnimation(this.animationSet);
    }

    /**
     * stop(true) also clears the background. Listeners are removed before cancelling so the loop
     * cannot restart, and the view ends invisible.
     */
    public final void stop(boolean clearBackground) {
		if (clearBackground)
			this.view.setBackground(null);
		this.animationSet.setAnimationListener(null);
		this.fadeIn.setAnimationListener(null);
		this.view.clearAnimation();
		this.animationSet.cancel();
		this.fadeIn.cancel();
		this.view.setVisibility(View.INVISIBLE);
    }
}
