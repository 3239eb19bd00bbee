/*
 * Keeps a row's content and menu side by side, the menu laid out past the right edge so it starts
 * hidden. setOffset shifts both children through translationX only, so sliding never needs a new
 * layout. bind resets the offset whenever the row gets a different item, so reused rows start
 * closed.
 */
package com.belvilix.client.widget.swipemenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One list row: the adapter's row, and its menu laid out just right of it. Sliding moves both
 * left by the offset, uncovering the menu.
 */
final class SwipeMenuLayout extends ViewGroup {

	private final View contentView;

	private final SwipeMenuView menuView;

	/**
	 * How far the row is slid left, from 0 (closed) to the menu width (open).
	 */
	private int offset;

	/**
	 * The adapter item shown, so that a row bound to another item shows closed.
	 */
	private Object item;

	SwipeMenuLayout(Context context, View contentView, SwipeMenuView menuView) {
		super(context);
		this.contentView = contentView;
		this.menuView = menuView;
		// The menu gets its back-reference to this row before either view is added.
		menuView.row = this;
		addView(contentView);
		addView(menuView);
	}

	View getContentView() {
		return contentView;
	}

	void bind(Object item) {
		// Compared by identity, not equals: an equal but new item object still closes the row.
		if (this.item != item) {
			setOffset(0);
		}
		this.item = item;
	}

	int getMenuWidth() {
		return menuView.getMenuWidth();
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int offset) {
		this.offset = offset;
		contentView.setTranslationX(-offset);
		menuView.setTranslationX(-offset);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = contentView.getLayoutParams();
		contentView.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
				getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
		int height = contentView.getMeasuredHeight();
		// The menu is measured exactly to its own width and to the content's measured height, so
		// both strips are equally tall.
		menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(resolveSize(contentView.getMeasuredWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		// Laid out from x = width, beyond the row's bounds; an offset equal to the menu width
		// brings it exactly into view, so width 720 and menu 180 put it at 540 to 720.
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
	}
}
