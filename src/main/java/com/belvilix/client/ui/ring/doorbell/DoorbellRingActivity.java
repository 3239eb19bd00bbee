/*
 * Runs the screen for one incoming doorbell visitor, whose id comes from the "visitor" intent
 * extra. On start it reports answering to the server (request type 3), starts a 15-second
 * countdown, wakes the screen and loops a ringtone. Capture and talk actions send more requests
 * through DoorbellApi.handleVisitorCall, and returned images go to RingImageAdapter.
 * Package-private fields are the state shared with the helper classes: CountDownTask decrements
 * countDown, PushReceiver stores pushInfo, and TalkLayoutListener sizes talkList. The page closes
 * when the countdown ends, on back or cancel after reporting type 4, or on an exit broadcast for
 * this visitor.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.ui.base.RingActivity;
import com.belvilix.client.widget.GalleryFlow;

import java.io.IOException;

/**
 * 门铃响铃页面
 */
public class DoorbellRingActivity extends RingActivity implements
        View.OnClickListener {

    /** 倒计时更新UI */
    TextView countDownView;
    /** 广播接收者，接收到关闭广播且为当前访客时关闭页面 */
    private BroadcastReceiver exitReceiver = new PushReceiver(this);
    /** 访客ID */
    int visitorId;
    /** 当前倒计时 */
    int countDown = 0;
    /** 抓拍图列表 */
    GalleryFlow gallery;
    /** 适配器 */
    RingImageAdapter galleryAdapter;
    /** 播放铃声的播放器 */
    private MediaPlayer player;
    /** 音频文件描述 */
    private AssetFileDescriptor audioFd;
    /** 倒计时后台任务 */
    private AsyncTask<Void, Integer, Void> countDownTask;
    /** 抓拍按钮 */
    private View captureButton;
    /** 对讲界面的取消按钮 */
    View talkCancelButton;
    /** 对讲选项 */
    ListView talkList;
    /**
     * 接收到推送添加到成员变量中
     */
    PushInfo pushInfo;

    /**
     * 播放铃声
     * 
     * @param context
     *            应用程序上下文
     */
    void playRingtone(Context context) {
        // Each call reuses one player and one asset descriptor, creating them on first use.
        // reset() returns the player to idle so setDataSource is allowed again when
        // RingtoneCompletionListener calls this after each play. Playback starts in
        // RingtonePreparedListener once prepareAsync finishes.
        try {
            // 播放器播放门铃提示音
            if (audioFd == null) {
                audioFd = getResources().openRawResourceFd(R.raw.dindong);
            }
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            // 指定铃声音频
            player.setDataSource(
                    this.audioFd.getFileDescriptor(),
                    this.audioFd.getStartOffset(), this.audioFd.getLength());
            // 初始化准备并且设置完成监听
            player.setOnPreparedListener(new RingtonePreparedListener());
            player.setOnCompletionListener(new RingtoneCompletionListener(
                    this, context));
            // 准备播放语音
            player.prepareAsync();
        } catch (Exception e) {
            // 如果播放语音失败，不发生任何提示
            e.printStackTrace();
        }
    }

    /**
     * 发送对讲请求
     * 
     * @param talkIndex
     *            对讲选项序号，从1开始
     */
    void sendTalk(int talkIndex) {
        // TalkResponseCallback dismisses this indicator on success, server error and failure, and
        // the catch below dismisses it when the request cannot be sent.
        showLoading(R.string.doorbell_ring_send_loading);
        try {
            // 发送对讲请求
            addCallback(DoorbellApi.handleVisitorCall(visitorId, 2,
                    talkIndex, new TalkResponseCallback(this)));
        } catch (Exception e) {
            // 直接提示发送失败
            e.printStackTrace();
            AppUtils.showToast(getApplicationContext(),
                    R.string.doorbell_ring_send_voice_is_error);
            dismissLoading();
        }
    }

    /**
     * 通知服务器访客的处理方式
     * 
     * @param requestType
     *            响应类型，1表示抓拍，2表示对讲，3表示获取接听确认的信息，4表示拒绝接听
     */
    private void notifyVisitor(int requestType) {
        try {
            // The callback keeps requestType so that it loads the returned image for types 3 and
            // 1; an error while sending is only logged.
            addCallback(DoorbellApi.handleVisitorCall(visitorId, requestType,
                    0, new VisitorResponseCallback(this, requestType)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动门铃倒计时
     */
    final void startCountDown() {
        // 开始倒计时
        countDown = 15;
        // countDown is reset to 15 on every call, so a capture or talk choice gives a full 15
        // seconds again and the running task picks up the new value. Only the first call starts a
        // task. Once the count has gone below zero that task has returned, so a later reset does
        // not restart it. Later calls also release the player and drop it, so the next
        // playRingtone creates a new one.
        if (countDownTask == null) {
            countDownTask = new CountDownTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // 倒计时已在运行时，释放已播放的铃声
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    /**
     * 提示网络未连接
     */
    void showNoConnectionTip() {
        showTip(R.string.net_prompt_no_connect);
    }

    /**
     * 提示对讲发送失败
     */
    void showSendVoiceErrorTip() {
        showTip(R.string.doorbell_ring_send_voice_is_error);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_doorbell_ring;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 左键返回为不可见
        resetLeftView();
        // 读取推送类型（未使用）
        getIntent().getIntExtra("push_type", 0);
        // 设置设备名称为标题
        setCenterTitle(getIntent().getStringExtra("device_name"));
        countDownView = (TextView) findViewById(R.id.doorbell_count_down);
        gallery = (GalleryFlow) findViewById(R.id.doorbell_ring_gallery);
        captureButton = findViewById(R.id.doorbell_ring_capture);
        // 对讲选项列表
        talkList = (ListView) findViewById(R.id.doorbell_ring_talk_list);
        // 对讲选项的取消按钮
        talkCancelButton = findViewById(R.id.doorbell_ring_talk_btn_cancel);
        galleryAdapter = new RingImageAdapter(this.getApplicationContext(),
                gallery);
        visitorId = getIntent().getIntExtra("visitor", -1);
        // Views and the gallery adapter are already set up here, so a missing visitor id finishes
        // the page without contacting the server, starting the countdown or ringing.
        if (visitorId == -1) {
            finish();
            return;
        }
        // 通知服务器正在接听
        notifyVisitor(3);
        // 启动门铃倒计时
        startCountDown();
        // 保持屏幕点亮
        wakeScreen();
        // 注册抓拍事件
        captureButton.setOnClickListener(this);
        // The talk list is filled only after the first layout pass, because TalkLayoutListener
        // needs the measured heights of the top bar, countdown, gallery and cancel button.
        talkCancelButton.setOnClickListener(this);
        // 布局完成后设置对讲列表
        talkCancelButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new TalkLayoutListener(this));
    }

    @Override
    protected final int getTopBarId() {
        return R.id.doorbell_ring_top_bar;
    }

    @Override
    protected final int getBackgroundViewId() {
        return R.id.doorbell_ring_main_layout;
    }

    @Override
    protected final int getBackgroundId() {
        return R.drawable.call_activity_bg;
    }

    @Override
    public void finish() {
        // Every way of closing passes through here, including the countdown end, the exit
        // broadcast and the error dialogs, so ringing stops first.
        stopRinging();
        super.finish();
    }

    @Override
    protected final void wakeScreen() {
        super.wakeScreen();
        // 播放门铃提示音
        playRingtone(this.getApplicationContext());
    }

    @Override
    protected final void stopRinging() {
        if (player != null) {
            player.release();
        }
        super.stopRinging();
    }

    @Override
    public void onBackPressed() {
        // Back counts as refusing the visitor: ringing stops and request type 4 is sent before the
        // page closes.
        stopRinging();
        // 通知服务器访客返回状态
        notifyVisitor(4);
        super.onBackPressed();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 拍摄快照
        case R.id.doorbell_ring_capture:
            // Every capture tap stops the ring and restarts the countdown. Request type 1 is sent
            // only when the adapter is ready, which happens once the previous image load has
            // completed; showNext then clears ready until the next load arrives.
            stopRinging();
            startCountDown();
            if (galleryAdapter.isReady()) {
                galleryAdapter.showNext();
                // 抓拍请求
                notifyVisitor(1);
            } else {
                AppUtils.showToast(getApplicationContext(),
                        R.string.doorbell_ring_capture_busy);
            }
            break;
        // 对讲的取消按钮，直接关闭界面
        case R.id.doorbell_ring_talk_btn_cancel:
            stopRinging();
            // 通知服务器对讲的返回状态
            notifyVisitor(4);
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        captureButton.setOnClickListener(null);
        talkCancelButton.setOnClickListener(null);
        talkList.setAdapter(null);
        talkList.setOnItemClickListener(null);
        // 清理图片缓存
        if (galleryAdapter != null) {
            galleryAdapter.clearImages();
        }
        // 关闭铃声音频文件
        try {
            if (audioFd != null) {
                audioFd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 停止倒计时
        if (countDownTask != null) {
            // The count is set to -1 before cancelling so that both loops in CountDownTask end,
            // and cancel(true) interrupts its sleep. A cancelled task skips onPostExecute, so
            // finish is not called again.
            countDown = -1;
            countDownTask.cancel(true);
        }
        countDownTask = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // 取消广播接收
        unregisterReceiver(exitReceiver);
        // 判断是否是该设备的通知
        if (null != pushInfo && pushInfo.getEid() == visitorId) {
            // 维持通知栏显示
            // 判断界面中的数量
            final int stackSize = AppManager.getInstance().getStackSize();
            // 判断该应用是否处于后台,显示通知栏
            if (stackSize <= 1) {
                // This applies only when the last stored push is for this visitor. If this page is
                // the only one on the stack, the push title is posted as notification id 29;
                // otherwise it is kept in pendingPrompt for the next screen.
                Log.d(tag, "通知栏显示");
                BackstageService.getInstance().showNotification(
                        29,
                        pushInfo.getTle(),
                        getResources().getString(R.string.notice_title),
                        pushInfo.getTle());
            }// 判断下一个界面是否显示
            else {
                Log.d(tag, "下一个界面显示");
                pendingPrompt = pushInfo.getTle();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 重新注册广播，接收推送
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_doorbell_ring_exit");
        // The receiver is registered here and removed in onPause, so it acts only while the page
        // is in the foreground. Broadcasts from senders without RECEIVER_PERMISSION are not
        // delivered.
        registerReceiver(exitReceiver, filter, RECEIVER_PERMISSION, null);
        super.onResume();
    }
}
