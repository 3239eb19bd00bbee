/*
 * Receives the reply to a message delete request and reports it through the fragment. A server
 * error shows the server's own message, and a failed request shows a no-connection or a generic
 * tip, chosen by the network state.
 */
package com.belvilix.client.ui.message;

import android.text.TextUtils;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.NetworkType;

final class DeleteCallback implements ResultCallback
{
    private MsgCenterFragment fragment;
    
    private String messageId;
    
    DeleteCallback(MsgCenterFragment fragment, String messageId)
    {
        this.fragment = fragment;
        this.messageId = messageId;
    }
    
    @Override
    public final void onServerError(Object extra)
    {
        BaseInfo result = (BaseInfo) extra;
        fragment.showTip(result.getError_message());
    }
    
    @Override
    public final void onFailure(String error)
    {
        if (MyApplication.networkState == NetworkType.Null)
        {
            fragment.showTipById(R.string.net_prompt_no_connect);
        }
        else
        {
            fragment.showTipById(R.string.msg_center_delete_error);
        }
    }
    
    @Override
    public final void onResult(Object extra)
    {
        // Once the activity is gone or finishing, success is ignored, since the toast needs its
        // context.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        AppUtils.showToast(fragment.getActivity().getApplicationContext(), R.string.msg_center_delete_ok);
        // Only a clear-all, sent with a null id, reloads the list. A single delete was already
        // taken out of the adapter by MenuItemClickListener.
        if (TextUtils.isEmpty(messageId))
        {
            fragment.loadMessages(1);
        }
    }
}
