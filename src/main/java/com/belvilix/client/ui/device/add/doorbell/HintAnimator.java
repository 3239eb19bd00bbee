/*
 * Drives a looping hint pulse on one view using two animation sets. The show set fades in over 300
 * ms while jumping straight to 40% size around the centre. The hide set fades out while growing
 * back to full size over 3300 ms. Each set's listener starts the other when it ends, so play
 * starts an endless cycle and reset stops it.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

final class HintAnimator {
	
	View view;
	
	AnimationSet showSet;
	AnimationSet hideSet;
	
	public HintAnimator(View view) {
		this.view = view;
		this.view.setVisibility(View.INVISIBLE);
		this.showSet = new AnimationSet(false);
		AlphaAnimation alphaShow = new AlphaAnimation(0f, 1f);
		alphaShow.setDuration(300l);
		ScaleAnimation scaleShow = new ScaleAnimation(1f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleShow.setDuration(0l);
		showSet.addAnimation(alphaShow);
		showSet.addAnimation(scaleShow);
		showSet.setAnimationListener(new ShowAnimationListener(this));
		
		AlphaAnimation alphaHide = new AlphaAnimation(1f, 0f);
		alphaHide.setDuration(3300l);
		ScaleAnimation scaleHide = new ScaleAnimation(0.4f, 1f, 0.4f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleHide.setDuration(3300l);
		hideSet = new AnimationSet(false);
		hideSet.addAnimation(alphaHide);
		hideSet.addAnimation(scaleHide);
		hideSet.setAnimationListener(new HideAnimationListener(this));
	}
	
	public final void play() {
		this.view.startAnimation(this.showSet);
	}
	
	/**
	 * The listeners are detached before cancel so that an end callback fired by cancelling cannot
	 * start the other set again; the view ends up invisible.
	 */
	public final void reset() {
		this.showSet.setAnimationListener(null);
		this.hideSet.setAnimationListener(null);
		this.view.setVisibility(View.INVISIBLE);
		this.view.clearAnimation();
		this.showSet.cancel();
		this.hideSet.cancel();
	}
	
	
}
