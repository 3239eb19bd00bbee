package com.belvilix.client.widget;

/**
 * Receives taps on chart points. VisitorTrendView always passes true for selected.
 */
public interface OnPointClickListener {
    /**
     * 选中点的回调
     *
     * @param point     被选中的点
     * @param selected  标记是否被选中
     */
    void onPointClicked(TrendPoint point, boolean selected);
}
