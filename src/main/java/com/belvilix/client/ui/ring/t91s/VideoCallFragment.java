/*
 * Shows the two video surfaces of a call: the remote picture on a GLSurfaceView and the local
 * camera preview above it. onCreateView hands both surfaces to an AndroidVideoWindowImpl whose
 * readiness events reach the VoIP core through VideoWindowCallback. onPause detaches the video
 * window and pauses GL rendering, onResume reverses both, and onDestroy releases the window.
 */
package com.belvilix.client.ui.ring.t91s;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belvilix.client.R;
import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.mediastream.video.AndroidVideoWindowImpl;

//实现可视电话的界面


public class VideoCallFragment extends Fragment {
    //SurfaceView准备好后回调onVideoRenderingSurfaceReady，surface销毁时回调onVideoRenderingSurfaceDestroyed
    private AndroidVideoWindowImpl videoWindow;


    SurfaceView renderingSurface;//播放对方的视频的android.opengl.GLSurfaceView
    SurfaceView previewSurface;//播放自己的视频的SurfaceView



    //加载布局时调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate一个布局
        View view = inflater.inflate(R.layout.call_video, container, false);
        //获取视频的surface view
        renderingSurface = (SurfaceView) view.findViewById(R.id.videoSurface);//播放对方的视频的android.opengl.GLSurfaceView

        //获取本地预览的surface view
        previewSurface = (SurfaceView) view.findViewById(R.id.videoCaptureSurface);//播放自己的视频的SurfaceView

        // Older Android versions need this surface type for camera preview buffers; newer ones
        // ignore it.
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // These z-order calls keep the local preview stacked above the remote video surface.
        previewSurface.setZOrderOnTop(true);
        renderingSurface.setZOrderOnTop(false);

        previewSurface.setZOrderMediaOverlay(true);

        // The window reports surface readiness to VideoWindowCallback, which attaches the surfaces
        // to the core.
        videoWindow = new AndroidVideoWindowImpl(renderingSurface, previewSurface, new VideoWindowCallback(this));//播放自己和对方视频的类

        renderingSurface.setOnTouchListener(new VideoTouchListener());

        return view;
    }


    //销毁的时候调用
    @Override
    public void onDestroy() {

        Log.d("door", "surfaceView onDestroy");
        previewSurface = null;

        if (renderingSurface != null) {
            renderingSurface.setOnTouchListener(null);
            renderingSurface = null;
        }

        if (videoWindow != null) {
            videoWindow.release();
            videoWindow = null;
        }

        super.onDestroy();
    }


    @Override
    public void onPause() {
        CynonexVoipCore core = CynonexVoipFunctions.getEVCore();
        if (videoWindow != null && core != null) {
            // onPause and onResume lock the same videoWindow object, so a detach and an attach do
            // not interleave.
            synchronized (videoWindow) {
                core.setVideoWindow(null);
            }
        }
        // The cast requires the layout's videoSurface view to be a GLSurfaceView, whose rendering
        // is paused along with the fragment.
        if (renderingSurface != null) {
            //让SurfaceView暂停
            ((GLSurfaceView) renderingSurface).onPause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (renderingSurface != null) {
            //让SurfaceView恢复
            ((GLSurfaceView) renderingSurface).onResume();
        }

        // Reattaches the window detached in onPause; unlike onPause, this assumes the core exists.
        if (videoWindow != null) {
            synchronized (videoWindow) {
                CynonexVoipFunctions.getEVCore().setVideoWindow(videoWindow);
            }
        }
    }

}
