/*
 * Passes AndroidVideoWindowImpl surface events to the VoIP core: a ready surface is set as the
 * core's preview or video window, and a destroyed one clears it. Ready events also store the
 * reported surface back into the fragment's fields, which its onPause and onResume then use.
 */
package com.belvilix.client.ui.ring.t91s;

import android.view.SurfaceView;

import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.mediastream.video.AndroidVideoWindowImpl;

final class VideoWindowCallback implements AndroidVideoWindowImpl.VideoWindowListener {
        private VideoCallFragment fragment;

        VideoWindowCallback(final VideoCallFragment fragment) {
            this.fragment = fragment;
        }

        // 预览surface销毁时清除预览窗口
        @Override
        public final void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            // The destroyed callbacks allow for a missing core, but the ready callbacks below do
            // not check for one.
            CynonexVoipCore core = CynonexVoipFunctions.getEVCore();
            if (core != null) {
                core.setPreviewWindow(null);
            }
        }

        // 本地预览surface准备好后设置为预览窗口
        @Override
        public final void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView sv) {
            this.fragment.previewSurface = sv;
            CynonexVoipFunctions.getEVCore().setPreviewWindow(this.fragment.previewSurface);
        }

        // 渲染surface销毁时清除视频窗口
        @Override
        public final void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            CynonexVoipCore core = CynonexVoipFunctions.getEVCore();
            if (core != null) {
                core.setVideoWindow(null);
            }
        }

        // 对方画面的surface准备好后设置视频窗口
        @Override
        public final void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView sv) {
            // The core receives the window object here, not the bare surface as with the preview.
            CynonexVoipFunctions.getEVCore().setVideoWindow(vw);
            this.fragment.renderingSurface = sv;

        }
    }
