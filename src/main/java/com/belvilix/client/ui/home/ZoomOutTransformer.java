package com.belvilix.client.ui.home;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class ZoomOutTransformer implements SlidingMenu.CanvasTransformer {

    @Override
    public final void transformCanvas(Canvas canvas, float percentOpen) {
        final float scale = (float) (+1.0 - percentOpen * 0.25);
        canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
    }

}
