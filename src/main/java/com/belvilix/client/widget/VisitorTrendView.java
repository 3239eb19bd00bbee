/*
 * Draws a horizontally scrolling line chart of visitor counts across the current calendar year and
 * lets the user pick one point. loadData builds one TrendPoint per day, per Monday or per first of
 * month, records the largest count, sizes the view inside the scroll view and posts a delayed
 * ScrollToTodayTask. onDraw lays out the grid, labels and line, and writes each point's
 * iconBounds, hitBounds and center, which onTouchEvent then hit-tests. So taps only find points
 * after a draw. Scroll callbacks snap to whole columns and select the point three columns in. The
 * pressed flag stops scrolling from changing a selection the finger is holding.
 */
package com.belvilix.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belvilix.client.R;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.VisitorStatisticsInfo;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class VisitorTrendView extends View implements ScrollListener {
	/**
	 * Height of the label band above the grid: three label-text heights, so a 12 px label gives 36
	 * px.
	 */
	private final int topOffset;
	private final int backgroundColor;
	private final int gridColor;
	private final int trendLineColor;
	private final int labelTextSize;
	private final int titleTextSize;

	private final Bitmap pointBitmap;
	private final Bitmap selectedBitmap;
	private final Bitmap titleBackground;
	private final String promptFormat;
	private final Handler handler;
	private Rect textBounds;
	private Paint textPaint;
	private Paint gridPaint;
	private Paint linePaint;

	/**
	 * Set on ACTION_DOWN only when a point is hit and cleared on ACTION_UP. While it is true,
	 * onScrollDetected and scrollToToday leave the selection alone.
	 */
	private boolean pressed;
	private boolean pointSelected;
	/**
	 * 控件用来滚动切换
	 */
	private CustomHsrcollView scrollView;
	/**
	 * 时段类型
	 */
	private int period;
	/**
	 * 列宽
	 */
	private int columnWidth;
	/**
	 * 行高
	 */
	private int rowHeight;
	/**
	 * 当前日期 yyyyMMdd
	 */
	private String currentDateKey;
	/**
	 * 显示点集合
	 */
	private List<TrendPoint> points;
	/**
	 * 选中点
	 */
	private TrendPoint selectedPoint;
	/**
	 * 点击事件监听
	 */
	private OnPointClickListener pointClickListener;
	/**
	 * Width is columnWidth * (points - 1), so the first and last points sit on the view's edges.
	 * Height is topOffset plus five rows.
	 */
	private int totalWidth, totalHeight;
	/**
	 * Largest count in the loaded data. It stays 0 when info is null.
	 */
	private int maxValue;

	public VisitorTrendView(Context context) {
		super(context);
		backgroundColor = getResources().getColor(R.color.main_trend_background);
		gridColor = getResources().getColor(R.color.t1_line_color);
		trendLineColor = getResources().getColor(R.color.line_blue);
		labelTextSize = AppUtils.spToPx(getContext(), 10);
		titleTextSize = AppUtils.spToPx(getContext(), 15);

		pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.visitor_point);
		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.check_point);
		titleBackground = BitmapFactory.decodeResource(getResources(), R.drawable.visitor_title_bg);
		promptFormat = getResources().getString(R.string.visitor_trend_prompt);
		handler = new Handler();

		textBounds = new Rect();
		textPaint = new Paint();
		textPaint.setDither(true);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setStrokeJoin(Paint.Join.ROUND);
		textPaint.setTextSize(labelTextSize);
		String sample = "10-10";
		textPaint.getTextBounds(sample, 0, sample.length(), textBounds);

		topOffset = textBounds.height() * 3;
		// Six columns fill MyApplication.screenWidth minus both margin pairs converted from dp, and
		// rows are 90% of a column. For example, 600 px left gives 100 px columns and 90 px rows.
		columnWidth = (MyApplication.screenWidth - AppUtils.dipToPx(getContext(), AppUtils.getDimenDip(getContext(), R.dimen.main_trend_rect_margin) * 2 + AppUtils.getDimenDip(getContext(), R.dimen.main_trend_rect_margin_min) * 2)) / 6;
		rowHeight = columnWidth * 9 / 10;

		gridPaint = new Paint();
		gridPaint.setDither(true);
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeCap(Paint.Cap.ROUND);
		gridPaint.setStrokeJoin(Paint.Join.ROUND);
		gridPaint.setColor(gridColor);
		gridPaint.setStrokeWidth(AppUtils.dipToPx(getContext(), 1));

		linePaint = new Paint();
		linePaint.setDither(true);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setColor(trendLineColor);
		linePaint.setStrokeWidth(AppUtils.dipToPx(getContext(), 2));
	}

	@Override
	public final void onScrollDetected() {
		if (pressed) {
			return;
		}
		// Guards against division by zero and against scrolling before data or a scroll view
		// exists.
		if (columnWidth == 0 || scrollView == null || points == null || points.isEmpty()) {
			return;
		}
		int offset;
		// At scroll 0 the point at index 3 is selected. Every year loop yields at least twelve
		// points, so that index exists.
		if (scrollView.getScrollX() == 0) {
			offset = 0;
			int position = offset / columnWidth + 3;
			selectedPoint = points.get(position);
		} else if (scrollView.getScrollX() == getWidth()) {
			offset = scrollView.getWidth();
			int position = points.size() - 3;
			selectedPoint = points.get(position);
		} else {
			// Rounds down to a whole column and selects three columns on. For example, scrollX 250
			// with 100 px columns gives offset 200, selects index 5 and snaps the scroll back to
			// 200.
			int pageIndex = scrollView.getScrollX() / columnWidth;
			offset = pageIndex * columnWidth;
			int position = offset / columnWidth + 3;
			selectedPoint = points.get(position);
		}
		scrollView.scrollToPosition(offset);
		invalidate();
	}

	/**
	 * 根据数据加载显示和选择点
	 */
	public final void loadData(int period, VisitorStatisticsInfo info) {
		// Any exception, such as a date parse failure or a non-numeric count, is only printed,
		// which can leave points partly filled.
		try {
			this.period = period;

			if (points == null) {
				points = new ArrayList<>();
			}
			points.clear();

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
			// Bounds of the current year at local midnight. The loops run while a date is on or
			// before the last day.
			Date minDate = dateFormat.parse(calendar.get(Calendar.YEAR) + "0101");
			Date maxDate = dateFormat.parse(calendar.get(Calendar.YEAR) + "1231");

			maxValue = 0;
			TrendPoint point;
			// period is 1-based. Case 1 builds daily points, case 2 weekly points on Mondays and
			// case 3 monthly points on the 1st. Any other case leaves points empty, so
			// points.get(0) below throws and is caught.
			switch (TrendPeriodMap.periodCases[this.period - 1]) {
				case 1:
					currentDateKey = TimeUtils.formatTime("yyyyMMdd", System.currentTimeMillis() / 1000);
					calendar.setTime(minDate);
					while (calendar.getTime().getTime() <= maxDate.getTime()) {
						point = new TrendPoint(calendar.getTime(), "MM-dd");
						if (info != null) {
							String count = info.getDay(calendar.getTime());
							// An empty count plots as 0. A non-numeric one throws out of loadData.
							point.value = TextUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
							maxValue = maxValue < point.value ? point.value : maxValue;
						}
						points.add(point);
						calendar.add(Calendar.DAY_OF_YEAR, 1);
					}
					break;
				case 2:
					calendar.setTime(new Date());
					// Today's key becomes the Monday of the Calendar's current week, so it matches
					// a weekly point's dateKey.
					calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
					currentDateKey = TimeUtils.formatTime("yyyyMMdd", calendar.getTime().getTime() / 1000);

					calendar.setTime(minDate);
					while (calendar.getTime().getTime() <= maxDate.getTime()) {
						calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
						// Moving to Monday can land before 1 January, so only Mondays on or after
						// it get a point. Each step then adds one week.
						if (calendar.getTime().getTime() < minDate.getTime()) {
							calendar.add(Calendar.WEEK_OF_MONTH, 1);
							continue;
						}
						point = new TrendPoint(calendar.getTime(), "MM-dd");
						if (info != null) {
							String count = info.getWeek(calendar.getTime());
							point.value = TextUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
							maxValue = maxValue < point.value ? point.value : maxValue;
						}
						points.add(point);
						calendar.add(Calendar.WEEK_OF_MONTH, 1);
					}
					break;
				case 3:
					calendar.setTime(new Date());
					// Today's key becomes the 1st of the current month, matching a monthly point.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					currentDateKey = TimeUtils.formatTime("yyyyMMdd", calendar.getTime().getTime() / 1000);

					calendar.setTime(minDate);
					while (calendar.getTime().getTime() <= maxDate.getTime()) {
						calendar.set(Calendar.DAY_OF_MONTH, 1);

						point = new TrendPoint(calendar.getTime(), "MM-dd");
						if (info != null) {
							String count = info.getMonth(calendar.getTime());
							point.value = TextUtils.isEmpty(count) ? 0 : Integer.valueOf(count);
							maxValue = maxValue < point.value ? point.value : maxValue;
						}
						points.add(point);
						// Setting day 1 and then adding a month yields exactly twelve points.
						calendar.add(Calendar.MONTH, 1);
					}
					break;
				default:
					break;
			}
			// The first point stays selected until scrollToToday runs.
			selectedPoint = points.get(0);
			totalWidth = 0 + columnWidth * (points.size() - 1);
			totalHeight = topOffset + rowHeight * 5;
			if (scrollView != null) {
				scrollView.addChildView(this, totalWidth, totalHeight);
				// Runs only when a scroll view is attached, with a 1000 ms delay.
				handler.postDelayed(new ScrollToTodayTask(this), 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 滚动定位到今天的位置
	 */
	public final void scrollToToday() {
		if (pressed) {
			return;
		}
		if (currentDateKey == null || scrollView == null) {
			return;
		}

		int offset = 0;
		// The loop keeps going after a match, so the last matching point wins. With no match, the
		// offset stays 0 and the selection is unchanged. For example, today at index 10 with 100
		// px columns gives offset 700, putting today in the fourth column, as onScrollDetected
		// does.
		for (int i = 0; i < points.size(); i++) {
			TrendPoint point = points.get(i);
			if (currentDateKey.equals(point.dateKey)) {
				offset = i - 3 < 0 ? 0 : (i - 3);
				offset *= columnWidth;
				selectedPoint = point;
			}
		}
		Log.d("door", "跳转:" + offset);
		scrollView.scrollToPosition(offset);
		invalidate();
	}

	public final void clearPoints() {
		if (points != null) {
			points.clear();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Clears the canvas and then fills it with the background color. With no points, only the
		// background is drawn.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawColor(backgroundColor);
		TrendPoint point;
		if (points == null || points.isEmpty()) {
			super.onDraw(canvas);
			return;
		}

		final int length = points.size();
		final int pointWidth = pointBitmap.getWidth();
		final int pointHeight = pointBitmap.getHeight();
		final int selectHeight = selectedBitmap.getHeight();
		final int cellWidth = columnWidth;
		final int cellHeight = rowHeight;

		int left = 0;
		int right = left + cellWidth * (length - 1);
		int top = topOffset;
		int bottom = top + cellHeight * 5;

		/// 绘制横线，count=6是因为 5+1，如果一个轴上面有5个等份，那么需要6条线
		for (int i = 0; i < 6; i++) {
			int dimensionY = top + i * cellHeight;
			canvas.drawLine(left, dimensionY, right, dimensionY, gridPaint);
		}
		// 绘制竖线
		// 每格对应的数值，最大值约占三格
		int divide = maxValue / 3 + (maxValue % 3 == 0 ? 0 : 1);
		// 横坐标
		textPaint.setTextSize(labelTextSize);
		textPaint.setColor(Color.BLACK);
		int x, y;
		for (int i = 0; i < points.size(); i++) {
			point = points.get(i);
			x = left + i * cellWidth;
			canvas.drawLine(x, top, x, bottom, gridPaint);

			textPaint.getTextBounds(point.label, 0, point.label.length(), textBounds);
			// Centers the label under its column and centers it vertically in the top band.
			x = left + i * cellWidth - textBounds.width() / 2;
			y = (topOffset - textBounds.height()) / 2 + textBounds.height();
			canvas.drawText(point.label, x, y, textPaint);

			// A value of 0 sits one row above the bottom without dividing, which matters when
			// maxValue, and so divide, is 0. For example, bottom 500, row 90, value 10 and divide
			// 4 give 500 - 90 - 225 = 185.
			y = point.value == 0 ? (bottom - cellHeight) : (bottom - cellHeight - cellHeight * point.value / divide);
			if (i != (length - 1)) {
				TrendPoint nextPoint = points.get(i + 1);
				int nextX = left + i * cellWidth + cellWidth;
				int nextY = nextPoint.value == 0 ? bottom - cellHeight : (bottom - cellHeight - cellHeight * nextPoint.value / divide);
				canvas.drawLine(left + i * cellWidth, y, nextX, nextY, linePaint);
			}

			// Bounds are recomputed on every draw, so the hit test always uses the latest layout.
			point.iconBounds.left = left + i * cellWidth - pointWidth / 2;
			point.iconBounds.right = point.iconBounds.left + pointWidth;
			point.iconBounds.top = y - pointHeight / 2;
			point.iconBounds.bottom = point.iconBounds.top + pointHeight;

			point.center.x = left + i * cellWidth;
			point.center.y = y;
			canvas.drawBitmap(pointBitmap, point.iconBounds.left, point.iconBounds.top, null);

			// The hit area is the icon grown by its own width and height on each side, three times
			// its size in each direction.
			point.hitBounds.left = point.iconBounds.left - point.iconBounds.width();
			point.hitBounds.right = point.iconBounds.right + point.iconBounds.width();
			point.hitBounds.top = point.iconBounds.top - point.iconBounds.height();
			point.hitBounds.bottom = point.iconBounds.bottom + point.iconBounds.height();
		}

		if (selectedPoint != null) {
			canvas.drawBitmap(selectedBitmap, selectedPoint.iconBounds.left, selectedPoint.iconBounds.top, null);

			int btWidth = titleBackground.getWidth();
			int btHeight = titleBackground.getHeight();
			int btX = selectedPoint.center.x - btWidth / 2;
			// Places the title bubble directly above the selected icon.
			int btY = selectedPoint.center.y - btHeight - selectHeight / 2;
			canvas.drawBitmap(titleBackground, btX, btY, null);

			String text = String.format(promptFormat, selectedPoint.value);
			textPaint.setTextSize(titleTextSize);
			textPaint.setColor(Color.WHITE);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			x = btX + (btWidth - textBounds.width()) / 2;
			// The baseline sits 1.5 text heights below the bubble top.
			y = btY + textBounds.height() * 3 / 2;
			canvas.drawText(text, x, y, textPaint);
		}
		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean result;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				boolean selected = false;
				TrendPoint point;
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The first point in list order whose hit area holds the touch wins.
				for (int i = 0; i < points.size(); i++) {
					point = points.get(i);
					if (point.hitBounds.contains(x, y)) {
						selected = true;
						// True only when the already selected point is tapped again.
						pointSelected = selectedPoint == point;
						selectedPoint = point;
						break;
					}
				}
				// Returning false when no point is hit leaves the gesture to other views, so this
				// view gets no ACTION_UP for it.
				result = pressed = selected;
				break;
			// Reports the selected point with selected set to true. There is no break, so the
			// result comes from super.onTouchEvent.
			case MotionEvent.ACTION_UP:
				if (selectedPoint != null && pointClickListener != null) {
					pointSelected = true;
					pointClickListener.onPointClicked(selectedPoint, pointSelected);
				}
				pressed = false;
				invalidate();
			default:
				result = super.onTouchEvent(event);
				break;
		}
		return result;
	}

	public final void setOnPointClickListener(OnPointClickListener listener) {
		pointClickListener = listener;
	}

	/**
	 * Registers this view as the scroll listener. It must be called before loadData for sizing and
	 * the delayed scroll to happen.
	 */
	public final void setScrollView(CustomHsrcollView scrollView) {
		this.scrollView = scrollView;
		this.scrollView.setOnDetectScrollListener(this);
	}
}
