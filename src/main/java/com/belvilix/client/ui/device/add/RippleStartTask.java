/*
 * Starts one ripple's loop when the delay posted in AddDeviceActivity.onResume runs out.
 */
package com.belvilix.client.ui.device.add;

final class RippleStartTask implements Runnable {
	private RippleAnimator ripple;

	RippleStartTask(RippleAnimator ripple) {
		this.ripple = ripple;
	}

	@Override
	public final void run() {
		ripple.startRipple();
	}

}
