/*
 * Draws a translucent dark mask over the whole view except a centred maskWidth by maskHeight
 * window. It uses four rectangles: a full-width top strip, a full-width bottom strip, and left and
 * right pieces as tall as the window. The view size comes from viewWidth and viewHeight, which
 * LayoutListener fills after the first layout.
 */
package com.zxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belvilix.client.R;

public class MaskLayerBgView extends View {
	private Paint maskPaint = new Paint();

	// 中间区域的宽和高
	private int maskWidth = 400;
	private int maskHeight = 400;

	public int getMaskWidth() {
		return maskWidth;
	}

	public void setMaskWidth(int maskWidth) {
		this.maskWidth = maskWidth;
	}

	public int getMaskHeight() {
		return maskHeight;
	}

	public void setMaskHeight(int maskHeight) {
		this.maskHeight = maskHeight;
	}

	public MaskLayerBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLayoutListener();
	}

	public MaskLayerBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addLayoutListener();
	}

	private void addLayoutListener() {
		ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(this));

	}

	/**
	 * Written by LayoutListener after the first layout and zero until then. For a 1080x1920 view
	 * with a 400x400 window, the top strip spans y 0 to 760, the bottom strip 1160 to 1920, the
	 * left piece x 0 to 340 and the right piece 740 to 1080.
	 */
	float viewWidth;
	float viewHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.maskPaint.setAntiAlias(true);
		this.maskPaint.setColor(getContext().getResources().getColor(
				R.color.t10_black));
		// 绘制上部遮罩
		canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight / 2.0F - maskHeight / 2, maskPaint);
		// 绘制下部遮罩
		canvas.drawRect(0.0F, viewHeight/2.0F + maskHeight / 2, viewWidth, viewHeight, maskPaint);
		// 绘制中间左内间隔距离的左侧遮罩
		canvas.drawRect(0.0F, viewHeight/2.0F - maskHeight / 2, viewWidth/2.0F-maskWidth/2,viewHeight/2.0F + maskHeight / 2, maskPaint);
		// 绘制中间右间隔距离的右侧侧遮罩
		canvas.drawRect(viewWidth/2.0F + maskWidth / 2, viewHeight/2.0F - maskHeight / 2,viewWidth,viewHeight/2.0F + maskHeight / 2, maskPaint);

	}
}
