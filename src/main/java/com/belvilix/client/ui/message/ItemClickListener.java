/*
 * Handles a tap on a message row. It looks up that row's message and passes its id to the adapter,
 * which stores the read mark and expands the row's content.
 */
package com.belvilix.client.ui.message;

import android.view.View;
import android.widget.AdapterView;

import com.belvilix.client.bean.MessageInfo;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
    private MsgCenterFragment fragment;
    
    ItemClickListener(MsgCenterFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int messageId = ((MessageInfo) fragment.adapter.getItem(position)).getMessage_id();
        fragment.adapter.markAsRead(messageId);
    }
}
