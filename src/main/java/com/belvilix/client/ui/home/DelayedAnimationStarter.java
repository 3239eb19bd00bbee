/*
 * A Runnable that starts the fragment's signal animator at the stored index only if the fragment's
 * animating flag is still true when it runs, so a stop in between suppresses it.
 */
package com.belvilix.client.ui.home;

final class DelayedAnimationStarter implements Runnable {
    private HomeFragment homeFragment;
	private int index;

    DelayedAnimationStarter(HomeFragment homeFragment, int index) {
        this.homeFragment = homeFragment;
		this.index = index;
    }

    @Override
    public final void run() {
		if (this.homeFragment.animating)
			this.homeFragment.signalAnimators.get(this.index).start();
    }
}
