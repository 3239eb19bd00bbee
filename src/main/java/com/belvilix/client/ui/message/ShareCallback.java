/*
 * Receives the reply to the agree request started by AgreeClickListener. Errors only show a toast
 * through the adapter's context. On success, it marks the message with ext "1", redraws the list
 * so the row shows the lit, disabled button, and sends the "updata_home" broadcast.
 */
package com.belvilix.client.ui.message;

import android.content.Intent;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.session.AppUtils;

final class ShareCallback implements ResultCallback
{
    private MessageAdapter adapter;
    
    private MessageInfo info;
    
    ShareCallback(MessageAdapter messageAdapter, MessageInfo messageInfo)
    {
        adapter = messageAdapter;
        info = messageInfo;
    }
    
    @Override
    public final void onServerError(Object extra)
    {
        BaseInfo result = (BaseInfo) extra;
        AppUtils.showToast(adapter.context, result.getError_message());
    }
    
    @Override
    public final void onFailure(String error)
    {
        AppUtils.showToast(adapter.context, R.string.msg_center_share_result_error);
    }
    
    @Override
    public final void onResult(Object extra)
    {
        AppUtils.showToast(adapter.context, R.string.msg_center_share_result_ok);
        info.setExt("1");
        // The message object is the one the adapter holds, so changing it and notifying is enough
        // to redraw the row.
        adapter.notifyDataSetChanged();
        adapter.context.sendBroadcast(new Intent("updata_home"));
    }
}
