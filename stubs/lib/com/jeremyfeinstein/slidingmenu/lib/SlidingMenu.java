// Stand-in for the side-menu library's SlidingMenu: a small working side menu written from
// MainActivity's calls. Two layers fill it: the menu behind on the left, the content above; the
// content slides right to show the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    /** Draws a layer transformed by how far the menu is open (0 closed ... 1 open). */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private static final int TOUCHMODE_MARGIN = 0;
    private static final int MARGIN_DP = 32;
    private static final long DURATION_MS = 250;
    private static final long FRAME_MS = 16;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int marginPx;

    private int mode;
    private int touchModeAbove;
    private int behindWidth;
    private int behindOffset;
    private boolean useBehindOffset;
    private boolean fadeEnabled;
    private float fadeDegree;
    private float behindScrollScale;
    private CanvasTransformer behindTransformer;
    private CanvasTransformer aboveTransformer;
    private k openedListener;

    private boolean open;
    private float openFraction;

    private float animFrom;
    private float animTo;
    private long animStart;
    private final Runnable animStep = new Runnable() {
        @Override
        public void run() {
            float t = (SystemClock.uptimeMillis() - animStart) / (float) DURATION_MS;
            if (t >= 1f || animFrom == animTo) {
                setOpenFraction(animTo);
                if (animTo == 1f && openedListener != null) {
                    openedListener.a();
                }
            } else {
                setOpenFraction(animFrom + (animTo - animFrom) * t);
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downFraction;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind);
        addView(above);
        behind.setVisibility(View.INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginPx = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 0 = menu on the left, the only mode used. */
    public void setMode(int mode) {
        // Stored but never read, so the menu is always on the left; the library also places it on
        // the right, or on both sides, for other modes.
        this.mode = mode;
    }

    /** 0 = margin: a drag from a narrow strip at the content's left edge opens the menu. */
    public void setTouchModeAbove(int touchMode) {
        // Any value but 0 turns drag-to-open off here; in the library, touch mode 1 lets a drag
        // anywhere on the content open the menu.
        this.touchModeAbove = touchMode;
    }

    public void setBehindWidth(int px) {
        behindWidth = px;
        useBehindOffset = false;
        requestLayout();
    }

    /** The menu is as wide as this view minus px. */
    public void setBehindOffset(int px) {
        behindOffset = px;
        useBehindOffset = true;
        requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        // Neither this flag nor the fade degree is ever used in drawing; the library fades the
        // menu in and out as it opens and closes.
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** The menu moves by this fraction of the content's movement. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        applyOffsets();
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindTransformer = transformer;
        invalidate();
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveTransformer = transformer;
        invalidate();
    }

    public void setOnOpenedListener(k listener) {
        openedListener = listener;
    }

    /** Puts this menu in place of the activity's content view, which moves into the content layer. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and only the content view moves; the library can instead slide the
        // whole window, title bar included.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        above.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /** Whether the menu is open (or opening). */
    public boolean c() {
        return open;
    }

    /** Closes the menu; nothing when it is closed. */
    public void b() {
        if (!open && openFraction == 0f) {
            return;
        }
        settle(false);
    }

    public void toggle() {
        if (open) {
            b();
        } else {
            settle(true);
        }
    }

    private void settle(boolean toOpen) {
        open = toOpen;
        animFrom = openFraction;
        animTo = toOpen ? 1f : 0f;
        animStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(animStep);
        handler.post(animStep);
    }

    private void setOpenFraction(float fraction) {
        openFraction = Math.max(0f, Math.min(1f, fraction));
        applyOffsets();
    }

    private int currentBehindWidth(int width) {
        return Math.max(0, useBehindOffset ? width - behindOffset : behindWidth);
    }

    private void applyOffsets() {
        int bw = currentBehindWidth(getWidth());
        above.setTranslationX(openFraction * bw);
        behind.setTranslationX(-(1f - openFraction) * bw * behindScrollScale);
        behind.setVisibility(openFraction > 0f ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        behind.measure(MeasureSpec.makeMeasureSpec(currentBehindWidth(width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), behind.getMeasuredHeight());
        above.layout(0, 0, r - l, b - t);
        applyOffsets();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer transformer = child == behind ? behindTransformer : aboveTransformer;
        int count = canvas.save();
        if (transformer != null) {
            transformer.transformCanvas(canvas, openFraction);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }

    /** Open: a touch on the visible content. Closed: a touch in the margin strip. */
    private boolean startsGesture(float x) {
        if (open || openFraction > 0f) {
            return x >= above.getLeft() + above.getTranslationX();
        }
        return touchModeAbove == TOUCHMODE_MARGIN && x <= marginPx;
    }

    private boolean passedSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downFraction = openFraction;
                dragging = false;
                tracking = startsGesture(downX);
                // While open the visible content only closes the menu.
                return tracking && open;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging && passedSlop(ev)) {
                    dragging = true;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!dragging && passedSlop(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    float bw = Math.max(1, currentBehindWidth(getWidth()));
                    handler.removeCallbacks(animStep);
                    setOpenFraction(downFraction + (ev.getX() - downX) / bw);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                if (dragging) {
                    settle(openFraction > 0.5f);
                } else if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    b();
                }
                tracking = false;
                dragging = false;
                return true;
            default:
                return tracking;
        }
    }
}
