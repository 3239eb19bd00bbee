/*
 * Routes every touch through dispatchTouchEvent before the ListView sees it, and decides for each
 * gesture whether the touched row swipes or the list scrolls. A down picks the row and closes the
 * others, and the first move past the slop settles the gesture. A swipe then moves that row's
 * offset and snaps it open or shut on release. setAdapter wraps the adapter so that every row is a
 * SwipeMenuLayout holding a SwipeMenuView, whose clicks come back through onMenuItemClick.
 */
package com.belvilix.client.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.b.a.b.a_2;

/**
 * A list whose rows slide left on a horizontal drag to uncover a menu built by the
 * SwipeMenuCreator. One row is open at a time. Positions are the adapter's (no header or footer
 * views are added).
 */
public class SwipeMenuListView extends ListView {

	/**
	 * NONE holds between gestures and UNDECIDED from the down until the slop is passed. The state
	 * then becomes SWIPE if the row takes the drag, or LIST if the list does.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_UNDECIDED = 1;
	private static final int TOUCH_SWIPE = 2;
	private static final int TOUCH_LIST = 3;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private OnSwipeListener onSwipeListener;

	private int touchSlop;
	private int touchState = TOUCH_NONE;
	/**
	 * Adapter position under the down. It may be INVALID_POSITION, for which getRow finds no row.
	 */
	private int touchPosition;
	private float downX, downY;
	/**
	 * Row offset when the swipe started.
	 */
	private int swipeOffset;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Rows must come from the wrapper, because its getView casts recycled views to
		// SwipeMenuLayout.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		SwipeMenuLayout row;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				touchPosition = pointToPosition((int) downX, (int) downY);
				touchState = TOUCH_UNDECIDED;
				// A touch on another row closes the open one.
				closeRows(getRow(touchPosition));
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_UNDECIDED) {
					float dx = Math.abs(ev.getX() - downX);
					float dy = Math.abs(ev.getY() - downY);
					// A drag counts as a swipe only if dx exceeds both the slop and dy. With slop
					// 16, dx 20 and dy 20, the list scrolls instead.
					if (dx > touchSlop && dx > dy) {
						startSwipe(ev);
					} else if (dy > touchSlop) {
						touchState = TOUCH_LIST;
						closeRows(null);
					}
				}
				if (touchState == TOUCH_SWIPE) {
					row = getRow(touchPosition);
					if (row != null) {
						// Dragging left grows the offset. From swipeOffset 0, downX 300 and x 220
						// give 80, kept within 0..menuWidth.
						int offset = swipeOffset + (int) (downX - ev.getX());
						row.setOffset(Math.max(0, Math.min(offset, row.getMenuWidth())));
					}
					// The move is consumed, so the list neither scrolls nor sees the drag.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				row = getRow(touchPosition);
				if (touchState == TOUCH_SWIPE) {
					touchState = TOUCH_NONE;
					// Open past half the menu width, closed otherwise.
					if (row != null) {
						// With a menu 120 wide, an offset of 61 snaps open to 120 and 60 snaps
						// shut.
						row.setOffset(row.getOffset() > row.getMenuWidth() / 2 ? row.getMenuWidth() : 0);
					}
					// The up is consumed, so no item click follows a swipe.
					return true;
				}
				// A tap on an open row outside its menu closes it.
				if (touchState == TOUCH_UNDECIDED && row != null
						&& ev.getX() < row.getWidth() - row.getOffset()) {
					// For a row 400 wide and open by 120, only x below 280 closes it. The event
					// still goes on to the list.
					row.setOffset(0);
				}
				touchState = TOUCH_NONE;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startSwipe(MotionEvent ev) {
		SwipeMenuLayout row = getRow(touchPosition);
		// A row off screen or with an empty menu cannot swipe, and the gesture stays with the
		// list.
		if (row == null || row.getMenuWidth() == 0) {
			touchState = TOUCH_LIST;
			return;
		}
		touchState = TOUCH_SWIPE;
		// The drag starts from the row's current offset, so an open row moves from where it is.
		swipeOffset = row.getOffset();
		// From here on the drag is the row's: the parent may not take it, and the list and the
		// row's views let go of it.
		getParent().requestDisallowInterceptTouchEvent(true);
		// The list gets a cancel with the same coordinates, so its own press and scroll handling
		// stops. The copy goes back to the pool afterwards.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (onSwipeListener != null) {
			onSwipeListener.onSwipeStart();
		}
	}

	/**
	 * The row view showing the given adapter position, or null if it is not on screen.
	 */
	private SwipeMenuLayout getRow(int position) {
		// Position minus the first visible position equals the child index only because no header
		// views are added. Indexes out of range yield null.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	private void closeRows(SwipeMenuLayout except) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SwipeMenuLayout && child != except) {
				((SwipeMenuLayout) child).setOffset(0);
			}
		}
	}

	void onMenuItemClick(SwipeMenuLayout row, int index) {
		// The row closes unless a listener returns true.
		if (onMenuItemClickListener == null
				|| !onMenuItemClickListener.onMenuItemClick(getPositionForView(row), index)) {
			row.setOffset(0);
		}
	}

	/**
	 * Hands everything to the given adapter and wraps its rows with a menu.
	 */
	private final class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row = (SwipeMenuLayout) convertView;
			View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
			// The wrapped adapter may ignore the old content view. The old row then cannot hold
			// the new view, so a new row with a fresh menu is built.
			if (row == null || row.getContentView() != content) {
				a_2 menu = new a_2();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeMenuLayout(getContext(), content,
						new SwipeMenuView(getContext(), menu, SwipeMenuListView.this));
			}
			row.bind(adapter.getItem(position));
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public int getViewTypeCount() {
			// View types pass through unchanged, so a recycled row always wraps content of the
			// type the wrapped adapter expects.
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
