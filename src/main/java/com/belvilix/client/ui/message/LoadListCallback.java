/*
 * Receives the reply to a message-list request and hands it to the fragment. Each path returns
 * early once the activity is gone or finishing. A server error or failure shows a tip, takes back
 * the page number on load-more, and closes the indicator. A result merges the list into the
 * adapter and then closes the indicator.
 */
package com.belvilix.client.ui.message;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.session.UserSession;

final class LoadListCallback implements ResultCallback
{
    /**
     * Holds the refresh mode (1 or 2), not a page number. It is passed on as the adapter mode and
     * to onLoadFinished. A failed load-more takes back the fragment's page number.
     */
    private int mode;
    
    private MsgCenterFragment fragment;
    
    LoadListCallback(MsgCenterFragment fragment, int mode)
    {
        this.fragment = fragment;
        this.mode = mode;
    }
    
    @Override
    public final void onServerError(Object extra)
    {
        // The cast comes before the activity check, so it runs even when the reply is then
        // ignored.
        MessageList result = (MessageList) extra;
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        fragment.showTip(result.getError_message());
        if (mode == 2) fragment.page--;
        fragment.onLoadFinished(mode);
    }
    
    @Override
    public final void onFailure(String error)
    {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        if (MyApplication.networkState == NetworkType.Null)
        {
            fragment.showTipById(R.string.net_prompt_no_connect);
        }
        else
        {
            fragment.showTipById(R.string.msg_center_update_list_error);
        }
        if (mode == 2) fragment.page--;
        fragment.onLoadFinished(mode);
    }
    
    @Override
    public final void onResult(Object extra)
    {
        MessageList result = (MessageList) extra;
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        fragment.adapter.updateData(mode,result.getData_list());
        // This reads the fragment's page as it is when the reply arrives. Only a page 1 result is
        // cached in the session, and onResume shows that cache first.
        if(fragment.page==1){
        	 UserSession.getInstance().setMessages(result.getData_list());
        }
        fragment.onLoadFinished(mode);
    }
}
