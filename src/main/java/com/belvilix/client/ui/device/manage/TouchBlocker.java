/*
 * Consumes every touch on the view it is set on by returning true, so views beneath it never
 * receive those touches.
 */
package com.belvilix.client.ui.device.manage;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击区域屏蔽Listener。
 */
final class TouchBlocker implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
