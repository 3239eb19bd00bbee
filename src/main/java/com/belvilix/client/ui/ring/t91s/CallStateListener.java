/*
 * Receives call-state and chat-message events from the VoIP core and turns them into changes on
 * the owning T91SRingActivity, reading and writing its package-private views and fields directly.
 * The activity creates one instance in initData and adds it to the core, and HangUpAndExitTask and
 * onDestroy remove it. A screenshot message starts a device-status request, and ScreenshotCallback
 * loads the reply into the preview.
 */
package com.belvilix.client.ui.ring.t91s;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.belvilix.client.api.DoorbellApi;
import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipChatRoom;
import com.cynonex.voip.core.CynonexVoipCore;
import com.cynonex.voip.core.CynonexVoipCoreListenerBase;
import com.cynonex.voip.core.Reason;

import org.json.JSONObject;
import org.json.JSONTokener;

final class CallStateListener extends CynonexVoipCoreListenerBase {
    final T91SRingActivity activity;

    CallStateListener(final T91SRingActivity activity) {
        this.activity = activity;
    }

    /**
     * 通话状态变化时调用
     */
    @Override
    public final void callState(final CynonexVoipCore lc, final CynonexVoipCall call, final CynonexVoipCall.State cstate, final String message) {
        Log.d(this.activity.tag, "state:" + cstate);

        if (cstate == CynonexVoipCall.State.OutgoingInit) {//初始化呼叫
            Log.d(this.activity.tag, "主动呼出");

        } else if (cstate == CynonexVoipCall.State.StreamsRunning) {//主动或被动呼叫被接听，表示媒体协商完毕，双方都可以听到音频或者看到视频
            // Only an incoming call (call_type 1) showed the snapshot preview, so only then is it
            // swapped for the live video surface.
            if (activity.callType == 1) {
                activity.previewView.setVisibility(View.GONE);
                activity.videoSurface.setVisibility(View.VISIBLE);
            }

            // Once media flows the accept button is no longer needed, so the hang-up/unlock set
            // replaces the incoming set for both call types.
            activity.outgoingButtons.setVisibility(View.VISIBLE);
            activity.incomingButtons.setVisibility(View.GONE);

            activity.volumeSeekBar.setEnabled(true);

            // The seek bar listener is attached only after the bar is seeded, so this setProgress
            // does not reach onProgressChanged and write the volume back.
            activity.volumeSeekBar.setProgress(activity.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
            activity.volumeSeekBar.setOnSeekBarChangeListener(activity);

            CynonexVoipFunctions.getInstance().enableSpeaker(true);



        } else if (cstate == CynonexVoipCall.State.CallEnd || cstate == CynonexVoipCall.State.Error || cstate == CynonexVoipCall.State.CallReleased) {//CallEnd、Error以及CallReleased

            // CallEnd, Error and CallReleased all run this branch, so a call that reports more
            // than one of them runs it once for each. The error reason picks the ending: a busy
            // tip, an error tip, or an immediate exit for every other reason.
            if (call.getErrorInfo().getReason() == Reason.Busy ||
                    call.getErrorInfo().getReason() == Reason.Declined) {//Busy或者Declined对方占线


                //提示对方占线，点击后执行退出动作
                Log.d(this.activity.tag, "对方占线");

                activity.showCallBusyTip(new ExitOnClickListener(this));


            } else if (call.getErrorInfo().getReason() == Reason.NotFound ||
                    call.getErrorInfo().getReason() == Reason.IOError ||
                    call.getErrorInfo().getReason() == Reason.NoResponse) {//找不到错误/呼叫失败

                Log.d(this.activity.tag, "呼叫失败");
                activity.showCallErrorTip(new ErrorExitOnClickListener(this));

            } else {

                // Only this branch turns the speaker off; the two tip branches leave it on until
                // the user taps the tip.
                CynonexVoipFunctions.getInstance().enableSpeaker(false);

                activity.hangUpAndExit();
            }
        }

    }
        /**
         * chat text接收，根据text文本获取json对象中的字段数据
         * 如果字段为“screenshot”表示设备截图完成，就请求设备状态获取截图的链接
         */
        @Override
        public final void messageReceived(final CynonexVoipCore lc, final CynonexVoipChatRoom cr, final CynonexVoipChatMessage message) {
            Log.d(this.activity.tag, "message:" + message.getText());
            try {
                // A text that is not a JSON object fails the cast, and a missing "cmd" makes
                // getString throw; both reach the outer catch and are only logged. Any other cmd
                // value is ignored.
                final JSONObject jsonObject = (JSONObject) new JSONTokener(message.getText()).nextValue();//获取json对象
                final String cmd = jsonObject.getString("cmd");//获取"cmd"的字段数据

                if ("screenshot".equals(cmd)) {//设备截图完成
                    Log.d(this.activity.tag, "设备截图完成");
                    try {
                        // The reply arrives later through ScreenshotCallback; this catch covers
                        // only a failure while starting the request.
                        DoorbellApi.getDeviceStatus(this.activity.deviceId, new ScreenshotCallback(this));//获取设备截图的http链接，在错误和成功回调函数中做相应处理
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        this.activity.showDeviceErrorTip();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
