/*
 * Handles a tap on a swipe-menu button. Index 0 is the only one handled. It sends the delete
 * request and takes the row out of the adapter at once, without waiting for the server's reply.
 */
package com.belvilix.client.ui.message;

import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.widget.swipemenu.OnMenuItemClickListener;

final class MenuItemClickListener implements OnMenuItemClickListener
{
    private MsgCenterFragment fragment;
    
    MenuItemClickListener(MsgCenterFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onMenuItemClick(int position, int index)
    {
        switch (index)
        {
            case 0:
                // The message is read before removal, since the position no longer points at it
                // afterwards.
                MessageInfo info = (MessageInfo) fragment.adapter.getItem(position);
                fragment.deleteMessage(String.valueOf(info.getMessage_id()));
                fragment.adapter.removeMessage(info);
                break;
        }
        return false;
    }
}
