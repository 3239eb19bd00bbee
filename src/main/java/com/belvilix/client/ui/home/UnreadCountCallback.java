package com.belvilix.client.ui.home;

import android.view.View;

import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.session.AppManager;

import java.util.Set;

final class UnreadCountCallback implements ResultCallback {

    // 发出调用的监听器.
    private MenuOpenListener parent;

    /**
     * 构造器,实时显示消息小红点的监听器.
     * 
     * @param menuOpenListener 发出调用的监听器.
     */
    UnreadCountCallback(MenuOpenListener menuOpenListener) {
        this.parent = menuOpenListener;
    }

    @Override
    public final void onFailure(String errorMessage) {
        parent.activity.msgPointView.setVisibility(View.GONE);
    }

    @Override
    public final void onServerError(Object errorMessage) {
        parent.activity.msgPointView.setVisibility(View.GONE);
    }

    @Override
    public final void onResult(Object object) {
        MessageList messageList = (MessageList) object;
        int unreadCount = 0;
        Set<String> reads = AppManager.getMessageRead(parent.activity.getApplicationContext());
        if (messageList.getData_list() != null && !messageList.getData_list().isEmpty()) {
            for (MessageInfo info : messageList.getData_list()) {
                if (!reads.contains(String.valueOf(info.getMessage_id()))) {
                    unreadCount++;
                }
            }
        }
        if (unreadCount <= 0) {
            parent.activity.msgPointView.setVisibility(View.GONE);
        } else {
            parent.activity.msgPointView.setVisibility(View.VISIBLE);
            parent.activity.msgPointView.setText(String.valueOf(unreadCount));
        }
    }
}
