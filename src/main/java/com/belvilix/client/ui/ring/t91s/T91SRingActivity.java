/*
 * Runs the doorbell call screen for both call directions. initData binds the views, reads
 * device_id and call_type from the intent, and shows either the outgoing buttons (0) or the
 * incoming buttons with the snapshot preview (1). It then starts the timer and adds a
 * CallStateListener to the VoIP core, which drives the screen as the call progresses. Every exit
 * path goes through hangUpAndExit, and onDestroy hangs up again and undoes the timer, listener and
 * click bindings. Fields are package-private so the helper classes in this package can update
 * them.
 */
package com.belvilix.client.ui.ring.t91s;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.ui.base.RingActivity;
import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListener;

public class T91SRingActivity extends RingActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * 0 for a call placed from the app, 1 for an incoming ring; any other value skips both layout
     * branches in initData.
     */
    int callType;

    TextView callTimeView;
    SeekBar volumeSeekBar;
    AudioManager audioManager;

    ImageView loadingView;
    View previewView;
    View videoSurface;
    View outgoingButtons;
    View incomingButtons;
    private View outgoingHangUp;
    private View outgoingUnlock;
    private View incomingHangUp;
    private View incomingUnlock;
    private View incomingAccept;


    /**
     * Set once in initData, so the timer counts from opening the screen, not from when media
     * starts; a value of 0 or less shows 00:00.
     */
    long startTime;
    /**
     * Must stay the same instance that CallTimerTask reposts, or removeCallbacks in onDestroy
     * cannot stop it.
     */
    Runnable timerTask;
    CynonexVoipCoreListener callListener;
    String deviceId;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_t91s_ring;
    }

    @Override
    protected final int getTopBarId() {
        return R.id.t91s_ring_top_bar;
    }

    @Override
    protected final int getBackgroundViewId() {
        return R.id.t91s_ring_main_layout;
    }

    @Override
    protected final int getBackgroundId() {
        return R.drawable.call_activity_bg;
    }

    @Override
    protected final void onNetworkLost() {
        // Losing the network ends the call and closes the screen the same way as the hang-up
        // buttons.
        hangUpAndExit();
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        resetLeftView();
        // Placeholder title: outgoing calls replace it from the intent, and incoming calls replace
        // it from the device-detail reply.
        setCenterTitle(R.string.t91s_ring_device_null);


        videoSurface = findViewById(R.id.t91s_ring_surface);

        callTimeView = (TextView) findViewById(R.id.t91s_count_down);//计时器

        previewView = findViewById(R.id.t91s_ring_preview);//预览布局
        loadingView = (ImageView) findViewById(R.id.load_image_load);

        volumeSeekBar = (SeekBar) findViewById(R.id.t91s_ring_sound_seek_bar);//声音调节

        outgoingButtons = findViewById(R.id.t91s_ring_outgoing_btn_layout);
        incomingButtons = findViewById(R.id.t91s_ring_incoming_btn_layout);

        outgoingHangUp = findViewById(R.id.t91s_ring_outgoing_hang_up);
        outgoingUnlock = findViewById(R.id.t91s_ring_outgoing_unlock);

        incomingHangUp = findViewById(R.id.t91s_ring_incoming_hang_up);
        incomingUnlock = findViewById(R.id.t91s_ring_incoming_unlock);
        incomingAccept = findViewById(R.id.t91s_ring_incoming_accept);


        outgoingHangUp.setOnClickListener(this);//outgoing按钮分支
        outgoingUnlock.setOnClickListener(this);

        incomingHangUp.setOnClickListener(this);//incoming按钮分支
        incomingUnlock.setOnClickListener(this);
        incomingAccept.setOnClickListener(this);


        deviceId = getIntent().getStringExtra("device_id");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);//获取系统服务来获得AudioManager对象，音频管理器;用来管理手机的声音、铃声和震动以及声音大小有关设置

        // The bar uses a fixed 0–10 scale that onProgressChanged maps to the stream's own range;
        // it stays disabled until CallStateListener sees StreamsRunning.
        volumeSeekBar.setMax(10);
        volumeSeekBar.setProgress(0);
        volumeSeekBar.setEnabled(false);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.anim.loading_yellow_anim);
        // If the drawable is not an AnimationDrawable the cast throws, and the error is only
        // logged.
        try {
            ((AnimationDrawable) loadingView.getDrawable()).start();//开始加载动画
        } catch (Exception e) {
            e.printStackTrace();
        }


        callListener = new CallStateListener(this);

        startTime = System.currentTimeMillis();
        timerTask = new CallTimerTask(this);

        callType = getIntent().getIntExtra("call_type", 0);
        switch (callType) {
            //主动呼出
            case 0: {
                setCenterTitle(getIntent().getStringExtra("device_name"));

                previewView.setVisibility(View.GONE);

                outgoingButtons.setVisibility(View.VISIBLE);
                incomingButtons.setVisibility(View.GONE);

                // Outgoing calls start with the microphone muted; the incoming branch unmutes it.
                CynonexVoipFunctions.getInstance().muteMic(true);

                break;
            }

            //被叫
            case 1: {
                wakeScreen();

                try {
                    // Fetches the device name for the title; only a failure starting the request
                    // is caught here, and replies go to DeviceInfoCallback.
                    DoorbellApi.getDeviceDetail(deviceId, new DeviceInfoCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                previewView.setVisibility(View.VISIBLE);

                outgoingButtons.setVisibility(View.GONE);
                incomingButtons.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the surface's space in the layout while the
                // snapshot preview is shown.
                videoSurface.setVisibility(View.INVISIBLE);

                CynonexVoipFunctions.getInstance().muteMic(false);

                break;
            }

            default: {
                break;
            }
        }
        // The first run is immediate, so 00:00 appears at once.
        handler.post(timerTask);//每隔1s去更新计时器

        if (callListener != null) {
            // Assumes the VoIP manager is still alive at this point, because its getter returns
            // null otherwise.
            CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().addListener(callListener);//addListener 增加监听器
        }


    }

    @Override
    public void onClick(View v) {//点击事件分支
        switch (v.getId()) {
            //主动呼叫的时候解锁
            case R.id.t91s_ring_outgoing_unlock: {
                // Outgoing unlock also stops ringing; the incoming unlock below leaves it ringing.
                CynonexVoipFunctions.getInstance().unlock();
                stopRinging();
                break;
            }

            //主动呼叫的时候挂断
            case R.id.t91s_ring_outgoing_hang_up: {
                stopRinging();
                hangUpAndExit();
                break;
            }

            //被叫的时候挂断
            case R.id.t91s_ring_incoming_hang_up: {
                stopRinging();
                hangUpAndExit();
                break;
            }

            //被叫时候解锁
            case R.id.t91s_ring_incoming_unlock: {
                CynonexVoipFunctions.getInstance().unlock();
                break;
            }

            //被叫时候接听
            case R.id.t91s_ring_incoming_accept: {
                // Answering does not change the layout here; CallStateListener switches to the
                // outgoing buttons and video surface once StreamsRunning arrives.
                CynonexVoipFunctions.getInstance().answer(getApplicationContext(), true);//接听通话的方法
                stopRinging();
                break;
            }

            default: {
                break;
            }
        }

    }

    //挂断并退出
    final void hangUpAndExit() {
        // Runs on the thread pool so the hang-up does not run on the main thread; finish follows
        // in onPostExecute.
        new HangUpAndExitTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //供同包的回调类显示提示
    void showCallBusyTip(View.OnClickListener listener) {
        showTip(R.string.t91s_ring_call_busy, listener);
    }

    void showCallErrorTip(View.OnClickListener listener) {
        showTip(R.string.t91s_ring_call_error, listener);
    }

    void showDeviceErrorTip() {
        showTip(R.string.t91s_ring_device_error);
    }


    @Override
    protected void onDestroy() {
        // Hangs up again even after hangUpAndExit, so a screen closed any other way still ends the
        // call.
        new HangUpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        stopRinging();
        handler.removeCallbacks(timerTask);

        // Once the VoIP manager is destroyed its core, and the listeners on it, are gone.
        CynonexVoipCore core = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull();
        if (callListener != null && core != null) {
            core.removeListener(callListener);
        }

        // Mirrors the start in initData; a drawable that is not an animation is again only logged.
        try {
            ((AnimationDrawable) loadingView.getDrawable()).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the click listeners drops the buttons' references to this activity.
        outgoingHangUp.setOnClickListener(null);
        outgoingUnlock.setOnClickListener(null);

        incomingHangUp.setOnClickListener(null);
        incomingUnlock.setOnClickListener(null);
        incomingAccept.setOnClickListener(null);


        super.onDestroy();
        System.gc();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress 0–10 onto the call stream's range with truncation; for example, a stream
        // max of 5 and progress 7 give 7 × 5 / 10 = 3.5, stored as 3.
        float max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        float level = progress > 10 ? 10 : progress;
        level = level < 0 ? 0 : level;

        int volume = (int) (level * max / 10f);

        // Skips the write when the volume already matches.
        if (audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) != volume) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);//设定某种类型音频的音量
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
