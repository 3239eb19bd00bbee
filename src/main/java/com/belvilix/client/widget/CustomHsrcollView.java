/*
 * Horizontal scroll view that wraps its single child in a LinearLayout it creates itself and
 * tracks the current horizontal offset. When a touch is released, it locks programmatic scrolling,
 * sets a snap flag and posts ScrollResetTask on the main looper 300 ms later. While the lock is
 * set, scrollToPosition does nothing.
 */
package com.belvilix.client.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomHsrcollView extends HorizontalScrollView {
	public CustomHsrcollView(Context context) {
		super(context);
	}

	ScrollListener scrollListener;
	int pageCount = 5;
	int lastPosition;
	boolean scrollLocked;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Runnable snapRunnable = new ScrollResetTask(this);
	boolean snapRequested;
	/**
	 * Latest left scroll offset, stored before the superclass handles the change.
	 */
	int scrollX;
	private LinearLayout contentLayout;


	public CustomHsrcollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public final void scrollToPosition(int x) {
		if (!this.scrollLocked) {
			// Clears the snap flag that a touch release sets before scrolling smoothly to x.
			this.snapRequested = false;
			smoothScrollTo(x, 0);
		}
	}
	/**
	 * 给scrollview添加子view，在此添加的子view自动强制添加一个linearlayout容器
	 */
	public final void addChildView(View view, int width, int height) {
		if (contentLayout == null) {
			contentLayout = new LinearLayout(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(contentLayout, lp);
		}
		// Each call replaces the previous content, so the container never holds more than one
		// view.
		contentLayout.removeAllViews();
		contentLayout.addView(view, width, height);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		scrollX = l;
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first release while unlocked posts the task. Further releases before the lock
		// clears go straight to the superclass.
		if ((event.getAction() == MotionEvent.ACTION_UP)
				&& (!this.scrollLocked)) {
			scrollLocked = true;
			snapRequested = true;
			handler.postDelayed(snapRunnable, 300L);
		}
		return super.onTouchEvent(event);
	}

	public void setOnDetectScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}
}
