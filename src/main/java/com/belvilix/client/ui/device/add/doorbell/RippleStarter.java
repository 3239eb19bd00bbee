package com.belvilix.client.ui.device.add.doorbell;

/**
 * Starts one ripple when run. onResume posts these with staggered delays.
 */
final class RippleStarter implements Runnable {
    private HintAnimator ripple;

    RippleStarter(HintAnimator hintAnimator) {
        this.ripple = hintAnimator;
    }

    @Override
    public final void run() {
        ripple.play();
    }
}
