/*
 * Collapses any expanded message row as soon as a swipe on the list starts, by clearing the
 * adapter's selection.
 */
package com.belvilix.client.ui.message;

import com.belvilix.client.widget.swipemenu.OnSwipeListener;

final class SwipeListener implements OnSwipeListener
{
    private MsgCenterFragment fragment;
    
    SwipeListener(MsgCenterFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void onSwipeStart()
    {
        fragment.adapter.clearSelection();
    }
}
