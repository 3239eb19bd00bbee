/*
 * Click handler for the busy tip: tapping it hangs up the call and closes the screen through
 * hangUpAndExit.
 */
package com.belvilix.client.ui.ring.t91s;

import android.view.View;

final class ExitOnClickListener implements View.OnClickListener {
    private CallStateListener listener;

    ExitOnClickListener(final CallStateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.activity.hangUpAndExit();
    }
}
