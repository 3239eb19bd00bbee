/*
 * Runs as a worker thread that takes push messages from a bounded queue, which enqueue fills, and
 * acts on each one by event type. A type-20 ring whose event id is already stored as type 20 is
 * dropped, and so is any message more than 15 seconds old. Each remaining message is appended to
 * the stored history, which is saved as JSON in shared preferences before dispatch. A ring fetches
 * device details and opens the ring screen through RingNavigationCallback. A logout clears the
 * session and unregisters SIP. Most other types become a notification, or a broadcast while the
 * app is visible.
 */
package com.belvilix.client.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;
import com.cynonex.voip.CynonexVoipFunctions;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

final class PushProcessor extends Thread {
    /**
     * Holds up to 50 pending messages; enqueue blocks once the queue is full.
     */
    private BlockingQueue<PushInfo> queue = new ArrayBlockingQueue<PushInfo>(50);
    /**
     * Reloaded for every message, then trimmed, appended to and written back to preferences.
     */
    private List<PushInfo> pushList;
    final BackstageService service;

    public PushProcessor(BackstageService service) {
        this.service = service;
    }

    /**
     * 显示推送消息通知，应用在前台时改为发送广播
     */
    private void showNotification(PushInfo pushInfo) {
        // When isAppVisible reports true, no notification is shown and an action_push broadcast
        // carrying the PushInfo goes out instead.
        if (!service.isAppVisible()) {
            String title;
            int evtt = pushInfo.getEvtt();
            // Type 21 gets the alarm title and type 22 the battery title; every other type uses
            // the general notice title.
            switch (evtt) {
                case 21:
                    title = service.getResources().getString(R.string.notice_alarm_title);
                    break;
                case 22:
                    title = service.getResources().getString(R.string.notice_battery_title);
                    break;
                default:
                    title = service.getResources().getString(R.string.notice_title);
                    break;
            }
            service.showNotification(evtt, pushInfo.getTle(), title, pushInfo.getTle());
        } else {
            Log.e(service.logTag, "应用在前台");
            Intent intent = new Intent("action_push");
            intent.putExtra("key_push_content", pushInfo);
            service.sendBroadcast(intent);
        }
    }

    /**
     * 向通知队列中添加通知
     */
    public final void enqueue(PushInfo pushInfo) throws InterruptedException {
        // put() waits for free space, so a caller can block here, and an interrupt during the wait
        // is thrown back to that caller.
        queue.put(pushInfo);
    }

    @Override
    public final void run() {
        Log.d(service.logTag, "推送消息处理器启动");
        while (!isInterrupted()) {
            PushInfo pushInfo = null;
            try {
                pushInfo = queue.take();
                boolean processed = false;
                pushList = AppManager.getPushEvents(service.getApplicationContext());

                for (PushInfo temp : pushList) {
                    // Only ring events (type 20) are checked for duplicates; e.g. a second type-21
                    // alarm with the same eid still goes through.
                    if (pushInfo.getEvtt() == 20 && temp.getEid() == pushInfo.getEid()
                            && temp.getEvtt() == pushInfo.getEvtt()) {
                        Log.e(service.logTag, "已经处理过，过滤信息");
                        processed = true;
                        break;
                    }
                }
                // 如果信息已经处理了 不做处理
                if (processed) {
                    continue;
                }

                // 判断当前推送消息的时间，如果超过15秒的消息丢弃
                long currentTime = System.currentTimeMillis() / 1000;
                // Times are in seconds: a message stamped 100 is still handled at 115, but at 116
                // the difference is 16, so it is dropped.
                if (currentTime - pushInfo.getTime() > 15) {
                    Log.d(service.logTag, "超过15秒不做处理");
                    continue;
                }

                // Only one entry is removed per message: at 20 entries the new one makes 21, and
                // from then on each add follows one removal, so the list stays at 21.
                if (pushList.size() > 20)
                    pushList.remove(0);
                pushList.add(pushInfo);

                Context context = service.getApplicationContext();
                SharedPreferences.Editor editor = context.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE)
                        .edit();
                editor.putString("push_event_list", new Gson().toJson(pushList));
                // commit() writes synchronously on this worker thread, so the history is saved
                // before the event is acted on.
                editor.commit();

                // Types without a case here are still saved to the history and then ignored.
                switch (pushInfo.getEvtt()) {
                    case 20:// 访客响铃通知
                        Log.i(service.logTag, "访客响铃通知");
                        try {
                            // The ring is skipped while either ring screen is already open, which
                            // keeps one ring from opening two screens.
                            if (!AppManager.getInstance().hasActivity(DoorbellRingActivity.class)
                                    && !AppManager.getInstance().hasActivity(T91SRingActivity.class)) {
                                // Session values are restored from stored account and token before
                                // getDeviceDetail runs.
                                if (UserSession.getInstance().getUser() == null
                                        || UserSession.getInstance().getAccessToken() == null) {
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setAccount(AppManager.getAccount(service.getApplicationContext()));
                                    UserSession.getInstance().setUser(userInfo);
                                    UserSession.getInstance().setAccessToken(AppManager.getAccessToken(service.getApplicationContext()));
                                }
                                // Passes this processor so the callback can reach the service for
                                // logging and for starting the activity.
                                DoorbellApi.getDeviceDetail(pushInfo.getDid(), new RingNavigationCallback(this, pushInfo));
                            } else {
                                Log.d(service.logTag, "正在处理响铃");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 40:// 分享结果确认
                        Log.i(service.logTag, "分享结果确认");
                        showNotification(pushInfo);
                        break;
                    case 22:// 低电量
                        Log.i(service.logTag, "低电量");
                        showNotification(pushInfo);
                        break;
                    case 21:// 报警通知
                        Log.i(service.logTag, "报警通知");
                        showNotification(pushInfo);
                        break;
                    case 26:// 开锁
                        Log.i(service.logTag, "开锁");
                        showNotification(pushInfo);
                        break;
                    case 28: // 其他用户处理
                        Log.d(service.logTag, "其他用户处理");
                        // Only logged; no notification or broadcast follows.
                        break;
                    case 29:// 退出响铃
                        Log.i(service.logTag, "退出响铃");
                        Intent intent = new Intent("action_doorbell_ring_exit");
                        intent.putExtra("key_push_content", pushInfo);
                        service.sendBroadcast(intent);
                        break;
                    case 27:// 小门铃挂断
                        Log.i(service.logTag, "小门铃挂断");
                        // Finishing the activity is handed to the service handler's thread instead
                        // of being done on this worker.
                        service.handler.post(new FinishRingTask());
                        break;
                    case 25:// 下线通知
                        Log.i(service.logTag, "下线通知");
                        // The user is cleared and the logout flag is saved before any SIP or UI
                        // step, so later code sees the logged-out state.
                        UserSession.getInstance().setUser(null);
                        AppManager.saveLogout(service.getApplicationContext(), true);
                        if (SipService.isReady()) {
                            Log.d(service.logTag, "注销SIP");
                            CynonexVoipFunctions.getInstance().unregister();
                        }

                        // With the app visible or any activity alive, restartToLogin runs on service.handler;
                        // otherwise only a notification is shown.
                        if (AppManager.getInstance().isAppOnTop(service)
                                || AppManager.getInstance().getStackSize() > 0)
                            service.handler.post(new RestartLoginTask(service, pushInfo));
                        else {
                            showNotification(pushInfo);
                        }
                        break;
                    case 23:// 分享
                        Log.i(service.logTag, "分享");
                        showNotification(pushInfo);
                        break;
                    case 24:// 设备上下线
                        Log.i(service.logTag, "设备上下线");
                        showNotification(pushInfo);
                        break;
                }
            } catch (InterruptedException e) {
                // Reached when take() is interrupted; the break ends the thread and the closing
                // log runs.
                e.printStackTrace();
                break;
            }
        }
        Log.d(service.logTag, "推送消息处理器关闭");
    }

}
