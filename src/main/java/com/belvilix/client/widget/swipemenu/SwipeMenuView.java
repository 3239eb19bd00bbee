/*
 * Lays out the items of menu.getMenuItems() side by side in one horizontal row, each sized from
 * its dp width and height. Their pixel widths are summed as the swipe limit. Each item's click
 * goes back to the list with the item's index and the row field, which the row fills in.
 */
package com.belvilix.client.widget.swipemenu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.b.a.b.a_2;
import com.b.a.c.e;
import com.belvilix.client.session.AppUtils;

/**
 * The menu items of one row, side by side, each with its size from dp.
 */
final class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private final SwipeMenuListView listView;

	/**
	 * The row holding this menu, set by the row.
	 */
	SwipeMenuLayout row;

	private int menuWidth;

	SwipeMenuView(Context context, a_2 menu, SwipeMenuListView listView) {
		super(context);
		this.listView = listView;
		setOrientation(HORIZONTAL);
		for (e item : menu.getMenuItems()) {
			int width = AppUtils.dipToPx(context, item.getWidth());
			View view = item.getContent();
			addView(view, new LayoutParams(width, AppUtils.dipToPx(context, item.getHeight())));
			view.setOnClickListener(this);
			menuWidth += width;
		}
	}

	int getMenuWidth() {
		return menuWidth;
	}

	@Override
	public void onClick(View v) {
		// indexOfChild gives the item's place in menu.getMenuItems(), because items are added in
		// that order.
		listView.onMenuItemClick(row, indexOfChild(v));
	}
}
