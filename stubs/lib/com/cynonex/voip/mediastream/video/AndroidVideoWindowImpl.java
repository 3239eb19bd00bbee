// Stand-in for the VoIP SDK's video window: relays the two surfaces' life to its listener; no renderer.
package com.cynonex.voip.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Each surface's holder gets its own Relay at construction. Creation and every size or format
 * change report that surface ready, so the listener can hear ready several times before one
 * destroyed. release() detaches both relays.
 */
public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderingSurface;
    private final SurfaceView previewSurface;
    private final VideoWindowListener listener;
    private final SurfaceHolder.Callback renderingRelay;
    private final SurfaceHolder.Callback previewRelay;

    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
        this.listener = listener;
        renderingRelay = new Relay(renderingSurface, true);
        previewRelay = new Relay(previewSurface, false);
        renderingSurface.getHolder().addCallback(renderingRelay);
        previewSurface.getHolder().addCallback(previewRelay);
    }

    public void release() {
        renderingSurface.getHolder().removeCallback(renderingRelay);
        previewSurface.getHolder().removeCallback(previewRelay);
    }

    private final class Relay implements SurfaceHolder.Callback {
        private final SurfaceView view;
        private final boolean rendering;

        Relay(SurfaceView view, boolean rendering) {
            this.view = view;
            this.rendering = rendering;
        }

        private void ready() {
            if (rendering) {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, view);
            } else {
                listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, view);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ready();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ready();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (rendering) {
                listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            } else {
                listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        }
    }
}
