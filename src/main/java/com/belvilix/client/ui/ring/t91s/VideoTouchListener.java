/*
 * Consumes every touch on the remote video surface and calls performClick for each event, so down,
 * move and up each fire a click.
 */
package com.belvilix.client.ui.ring.t91s;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Log.d("VideoCallFragment", "setOnTouchListener");
        view.performClick();//消费触摸事件并转为点击
        return true;
    }
}
