/*
 * Handles a tap on a message row's agree button by sending a share request for that row's device.
 * ShareCallback receives the reply and updates the row.
 */
package com.belvilix.client.ui.message;

import android.view.View;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.session.AppUtils;

final class AgreeClickListener implements View.OnClickListener
{
    private MessageAdapter adapter;
    
    private MessageInfo info;
    
    AgreeClickListener(MessageAdapter messageAdapter, MessageInfo messageInfo)
    {
        adapter = messageAdapter;
        info = messageInfo;
    }
    
    @Override
    public final void onClick(View v)
    {
        try
        {
            DoorbellApi.shareDevice(2,
                null,
                info.getDevice_id(),
                1,
                new ShareCallback(adapter, info));
        }
        catch (Exception e)
        {
            // Only an exception thrown while starting the request reaches here. A failed reply is
            // handled by ShareCallback instead.
            e.printStackTrace();
            AppUtils.showToast(adapter.context, R.string.msg_center_share_result_error);
        }
    }
}
