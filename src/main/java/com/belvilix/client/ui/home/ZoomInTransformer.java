package com.belvilix.client.ui.home;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

final class ZoomInTransformer implements SlidingMenu.CanvasTransformer {
    @Override
    public final void transformCanvas(Canvas canvas, float percentOpen) {
        final float scale = (float) (0.75 + percentOpen * 0.25);
        canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
    }
}
