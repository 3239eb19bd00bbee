/*
 * Builds the swipe menu shown behind each message row. It holds one red view with bold white
 * centered text reading the delete string, and its text size comes from a dimension resource.
 */
package com.belvilix.client.ui.message;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.b.a.b.a_2;
import com.b.a.c.e;
import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.widget.swipemenu.SwipeMenuCreator;

final class DeleteMenuCreator implements SwipeMenuCreator
{
    private MsgCenterFragment fragment;
    
    DeleteMenuCreator(MsgCenterFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void create(a_2 menu)
    {
        TextView delete = new TextView(fragment.getActivity());
        delete.setBackgroundResource(R.color.red);
        delete.setText(R.string.del);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.getDimenDip(fragment.getActivity()
            .getApplicationContext(), R.dimen.message_list_item_delete_text_size));
        // Fake bold makes the paint draw the text heavier without needing a bold typeface.
        delete.getPaint().setFakeBoldText(true);
        e deleteItem = new e(delete);
        // The next two calls both receive the same row height dimension.
        deleteItem.a(AppUtils.getDimenDip(fragment.getActivity().getApplicationContext(),
            R.dimen.message_list_item_height));
        deleteItem.b(AppUtils.getDimenDip(fragment.getActivity().getApplicationContext(),
            R.dimen.message_list_item_height));
        menu.a(deleteItem);
    }
}
