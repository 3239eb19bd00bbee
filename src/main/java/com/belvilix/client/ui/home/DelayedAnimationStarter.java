package com.belvilix.client.ui.home;

final class DelayedAnimationStarter implements Runnable {
    private HomeFragment homeFragment;
	private int delayTime;

    DelayedAnimationStarter(HomeFragment homeFragment, int delayTime) {
        this.homeFragment = homeFragment;
		this.delayTime = delayTime;
    }

    @Override
    public final void run() {
		if (this.homeFragment.animating)
			((PulseAnimator) this.homeFragment.signalViews.get(this.delayTime)).start();
    }
}
