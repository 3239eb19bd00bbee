/*
 * Holds one chart point: its date, a yyyyMMdd key used to match dates, a display label, its count,
 * and the icon, hit and center geometry that the view fills in each time it draws.
 */
package com.belvilix.client.widget;

import android.graphics.Point;
import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TrendPoint {
    /**
     * 绘制横坐标显示的日期标签
     */
    public String label;
    /**
     * 点图标的绘制区域
     */
    public Rect iconBounds;
    /**
     * 点被点击区域
     */
    public Rect hitBounds;
    /**
     * 点的中心坐标
     */
    public Point center;
    /**
     * 点对应的日期
     */
    public Date date;
    /**
     * 点对应的日期字符串格式 yyyyMMdd
     */
    public String dateKey;
    public int value = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public TrendPoint(Date date, String labelFormat) {
        this.date = date;
        dateKey = dateFormat.format(date);
        // The same formatter is reused, so dateKey must be formatted before the pattern switches
        // to the label format.
        dateFormat.applyPattern(labelFormat);
        label = dateFormat.format(date);
        iconBounds = new Rect();
        hitBounds = new Rect();
        center = new Point();
    }
}
