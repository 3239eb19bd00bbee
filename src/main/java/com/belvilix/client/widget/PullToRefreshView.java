/*
 * Reduces every pull to one number, the header's top margin: -partHeight at rest, higher to lower
 * the header, lower to push the content up and show the footer. onInterceptTouchEvent watches
 * moves and hands the gesture to onTouchEvent once startPull accepts one; drag then sets margin
 * and state, and endPull either springs back or enters REFRESHING and calls the listener. setState
 * keeps text and animation in step, and image loading pauses during a pull and resumes after the
 * layout settles.
 */
package com.belvilix.client.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps one content view with a header above it (pull down to refresh) and a footer below it
 * (pull up to load more). Both are its own children and sit outside its bounds until pulled.
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Values of pulling: which part the current gesture moves, NONE before a pull starts.
     */
    private static final int NONE = 0, HEADER = 1, FOOTER = 2;
    private static final long FRAME_MS = 16;

    /**
     * Only notifyHeader is posted here; loadImagesWhenSettled goes through the view's own queue,
     * and release clears both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moves up to this many pixels stay with the content as taps or scrolls.
     */
    private final int touchSlop;
    /**
     * Height of header and footer, 60 dp in pixels (90 at density 1.5), and the pull distance that
     * reaches RELEASE.
     */
    private final int partHeight;

    private LinearLayout header, footer;
    private ImageView headerImage, footerImage;
    private TextView headerText, updateText, footerText;
    private RefreshState headerState = RefreshState.IDLE;
    private RefreshState footerState = RefreshState.IDLE;
    private boolean pullUpEnabled;
    private int pulling = NONE;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates; every dy is measured from it, so it
     * includes the slop.
     */
    private int downY;

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private OnAdapterRefreshListener adapterListener;
    /** The content's screen place at the last look while setLoadImages(true) waits. */
    private final int[] seen = new int[2];
    private final int[] place = new int[2];

    /** Posted by startHeaderRefresh, so it reaches the listener set at the time it runs. */
    private final Runnable notifyHeader = new Runnable() {
        @Override
        public void run() {
            if (headerListener != null) {
                headerListener.onHeaderRefresh();
            }
        }
    };

    /**
     * Hands setLoadImages(true) on once the content has been laid out and stood still for a frame
     * (a new header offset and a sliding parent both move it), so the listener reads final places;
     * the rows bound meanwhile are then bound again, now with their images.
     */
    private final Runnable loadImagesWhenSettled = new Runnable() {
        @Override
        public void run() {
            // A pending layout or any move since the last look means not yet settled; the new
            // place is kept and checked again a frame later.
            View v = content();
            v.getLocationOnScreen(place);
            if (isLayoutRequested() || place[0] != seen[0] || place[1] != seen[1]) {
                seen[0] = place[0];
                seen[1] = place[1];
                postDelayed(this, FRAME_MS);
                return;
            }
            // adapterListener is non-null here: setLoadImages posts this only when one is set, and
            // clearing it through release or a null setter removes the post first.
            adapterListener.setLoadImages(true);
            // Only a BaseAdapter is told to rebind; other adapters, or content that is no
            // AdapterView, get the flag alone.
            Object adapter = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    };

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical stacking is what lets one header margin move the content and the footer with
        // it.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        partHeight = AppUtils.dipToPx(context, 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A view built in code gets no onFinishInflate, so its owner must add the content and then
        // call setupHeader and setupFooter itself.
        setupHeader();
        setupFooter();
    }

    /** Builds the header; does nothing the second time. */
    public void setupHeader() {
        if (header != null) {
            return;
        }
        header = newPart();
        headerImage = (ImageView) header.getChildAt(0);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        headerText = new TextView(getContext());
        updateText = new TextView(getContext());
        updateText.setText(R.string.pull_to_refresh_never);
        texts.addView(headerText);
        texts.addView(updateText);
        header.addView(texts);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, partHeight);
        // A top margin of minus its own height lifts the header fully above the view's top edge.
        lp.topMargin = -partHeight;
        addView(header, 0, lp);
        setState(true, RefreshState.IDLE);
    }

    /** Builds the footer; does nothing the second time. */
    public void setupFooter() {
        if (footer != null) {
            return;
        }
        footer = newPart();
        footerImage = (ImageView) footer.getChildAt(0);
        footerText = new TextView(getContext());
        footer.addView(footerText);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, partHeight));
        setState(false, RefreshState.IDLE);
    }

    /** A centred row holding the load image. */
    private LinearLayout newPart() {
        LinearLayout part = new LinearLayout(getContext());
        part.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.loading_yellow_drawable);
        part.addView(image);
        return part;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setOnAdapterRefreshListener(OnAdapterRefreshListener listener) {
        adapterListener = listener;
        // Resuming right away means the new listener gets setLoadImages(true) once the content
        // settles.
        setLoadImages(true);
    }

    public void setShowFoot(boolean show) {
        footer.setVisibility(show ? VISIBLE : GONE);
    }

    public void setEnablePullLoadMoreDataStatus(boolean enable) {
        pullUpEnabled = enable;
    }

    /** The animation shown while refreshing; 0 = none. */
    public void setHeaderLoadDrawable(int resId) {
        headerImage.setImageResource(resId);
    }

    public void setFooterLoadDrawable(int resId) {
        footerImage.setImageResource(resId);
    }

    /** Time of the last update in ms; 0 = never. */
    public void setLastUpdate(long millis) {
        if (millis == 0) {
            updateText.setText(R.string.pull_to_refresh_never);
        } else {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
            updateText.setText(getResources().getString(R.string.pull_to_refresh_updated, time));
        }
    }

    /** Shows the header refreshing; onHeaderRefresh() follows through the main looper. */
    public void startHeaderRefresh() {
        setOffset(0);
        setState(true, RefreshState.REFRESHING);
        setLoadImages(true);
        // Posted, so onHeaderRefresh never runs inside this call; a listener set right after
        // startHeaderRefresh still gets it.
        handler.post(notifyHeader);
    }

    public void onHeaderRefreshComplete() {
        // Ignored unless a header refresh runs, so a late or repeated call leaves the view alone.
        if (headerState == RefreshState.REFRESHING) {
            setOffset(-partHeight);
            setState(true, RefreshState.IDLE);
            setLoadImages(true);
        }
    }

    public void onFooterRefreshComplete() {
        // A footer refresh held the margin at -2 x partHeight; going back to -partHeight hides the
        // footer again.
        if (footerState == RefreshState.REFRESHING) {
            setOffset(-partHeight);
            setState(false, RefreshState.IDLE);
            setLoadImages(true);
        }
    }

    /** Header and footer back to IDLE without telling any listener. */
    public void resetState() {
        // Also ends a pull in progress; unlike the complete methods it leaves the adapter's image
        // flag as it is.
        pulling = NONE;
        setOffset(-partHeight);
        setState(true, RefreshState.IDLE);
        setState(false, RefreshState.IDLE);
    }

    public void stopAnimation() {
        animate(headerImage, false);
        animate(footerImage, false);
    }

    public void release() {
        stopAnimation();
        // Pending notifyHeader posts are dropped here and the settle check just after, so neither
        // fires on a released view.
        handler.removeCallbacksAndMessages(null);
        removeCallbacks(loadImagesWhenSettled);
        headerListener = null;
        footerListener = null;
        adapterListener = null;
        headerImage.setImageDrawable(null);
        footerImage.setImageDrawable(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true on a move takes the rest of the gesture from the content, which then
        // receives ACTION_CANCEL.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) e.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull((int) e.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int dy = (int) e.getY() - downY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the content took no touch: follow the gesture from here.
                downY = (int) e.getY();
                pulling = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // If the content took no touch, the pull starts here rather than in
                // onInterceptTouchEvent.
                if (pulling != NONE || startPull(dy)) {
                    drag(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != NONE) {
                    endPull();
                }
                return true;
        }
        return super.onTouchEvent(e);
    }

    /** Starts a pull for a vertical move of dy when the content allows it. */
    private boolean startPull(int dy) {
        // No new pull while either part refreshes; with a slop of 24, dy 20 is ignored and dy 30
        // may start one.
        if (headerState == RefreshState.REFRESHING || footerState == RefreshState.REFRESHING
                || Math.abs(dy) <= touchSlop) {
            return false;
        }
        // Down pulls only the header and up only the footer, each only once the content is at that
        // edge.
        if (dy > 0 && contentAtTop()) {
            pulling = HEADER;
        } else if (dy < 0 && pullUpEnabled && footer.getVisibility() == VISIBLE
                && contentAtBottom()) {
            pulling = FOOTER;
        } else {
            return false;
        }
        // Images pause while the finger moves and resume once the pull ends either way.
        setLoadImages(false);
        return true;
    }

    /** The header or footer follows half the finger's distance. */
    private void drag(int dy) {
        if (pulling == HEADER) {
            // Clamped at 0, so moving back past the start leaves the header hidden. With
            // partHeight 90, dy 200 gives offset 100, margin 10, RELEASE; dy 150 gives 75, margin
            // -15, PULL.
            int offset = Math.max(dy, 0) / 2;
            setOffset(offset - partHeight);
            setState(true, offset >= partHeight ? RefreshState.RELEASE : RefreshState.PULL);
        } else {
            int offset = Math.max(-dy, 0) / 2;
            // The footer shows by pushing the margin below -partHeight: dy -200 gives offset 100,
            // margin -190.
            setOffset(-partHeight - offset);
            setState(false, offset >= partHeight ? RefreshState.RELEASE : RefreshState.PULL);
        }
    }

    /** Released: refresh if pulled far enough, else spring back. */
    private void endPull() {
        boolean forHeader = pulling == HEADER;
        pulling = NONE;
        if ((forHeader ? headerState : footerState) != RefreshState.RELEASE) {
            setOffset(-partHeight);
            setState(forHeader, RefreshState.IDLE);
            setLoadImages(true);
            return;
        }
        // Refreshing keeps exactly one part height in view: margin 0 for the header, -2 x
        // partHeight (-180 at 90 px) for the footer.
        setOffset(forHeader ? 0 : -2 * partHeight);
        setState(forHeader, RefreshState.REFRESHING);
        setLoadImages(true);
        // Called directly, after the state is REFRESHING, so the listener may call the complete
        // method at once.
        if (forHeader && headerListener != null) {
            headerListener.onHeaderRefresh();
        } else if (!forHeader && footerListener != null) {
            footerListener.onFooterRefresh();
        }
    }

    /** The header's top margin: -height hides it, 0 shows it, below -height shows the footer. */
    private void setOffset(int topMargin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = topMargin;
        // Setting the params again requests a layout, which loadImagesWhenSettled waits out
        // through isLayoutRequested.
        header.setLayoutParams(lp);
    }

    private void setState(boolean forHeader, RefreshState state) {
        int text;
        if (forHeader) {
            headerState = state;
            text = state == RefreshState.RELEASE ? R.string.pull_to_refresh_release
                    : state == RefreshState.REFRESHING ? R.string.pull_to_refresh_refreshing
                    : R.string.pull_to_refresh_pull;
            headerText.setText(text);
        } else {
            footerState = state;
            text = state == RefreshState.RELEASE ? R.string.release_to_load_more
                    : state == RefreshState.REFRESHING ? R.string.loading_more
                    : R.string.pull_to_load_more;
            footerText.setText(text);
        }
        ImageView image = forHeader ? headerImage : footerImage;
        // INVISIBLE rather than GONE keeps the image's space, so the text does not jump when
        // refreshing starts.
        image.setVisibility(state == RefreshState.REFRESHING ? VISIBLE : INVISIBLE);
        animate(image, state == RefreshState.REFRESHING);
    }

    private static void animate(ImageView image, boolean run) {
        Drawable d = image.getDrawable();
        if (d instanceof AnimationDrawable) {
            if (run) {
                ((AnimationDrawable) d).start();
            } else {
                ((AnimationDrawable) d).stop();
            }
        }
    }

    private void setLoadImages(boolean load) {
        // A pending settle check is dropped first, so the latest call wins: a pause right after a
        // resume is not undone by the older post.
        removeCallbacks(loadImagesWhenSettled);
        if (adapterListener == null) {
            return;
        } else if (load) {
            // MIN_VALUE differs from any real place, so the first check always waits a further
            // frame.
            seen[0] = seen[1] = Integer.MIN_VALUE;
            post(loadImagesWhenSettled);
        } else {
            adapterListener.setLoadImages(false);
        }
    }

    /** The wrapped view: the child that is neither header nor footer. */
    private View content() {
        // The first child that is neither part wins; null when there is none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View v = content();
        if (v.getVisibility() == GONE) {
            return true;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // A list is at the top when empty, or when item 0 is first visible and its top edge
            // has not scrolled above the list's.
            return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
                    && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
        }
        if (v instanceof ScrollView) {
            return v.getScrollY() == 0;
        }
        return true;
    }

    private boolean contentAtBottom() {
        View v = content();
        if (v.getVisibility() == GONE) {
            return true;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            int n = list.getChildCount();
            return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                    && (n == 0 || list.getChildAt(n - 1).getBottom() <= list.getHeight());
        }
        if (v instanceof ScrollView) {
            View child = ((ScrollView) v).getChildAt(0);
            // scrollY 400 plus height 600 against a 1000 px child gives 1000 >= 1000, the bottom.
            return child == null || v.getScrollY() + v.getHeight() >= child.getHeight();
        }
        return true;
    }
}
