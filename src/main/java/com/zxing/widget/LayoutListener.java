/*
 * Copies MaskLayerBgView's laid-out width and height into its fields on the first global layout.
 * It then removes itself, so later layouts never update them.
 */
package com.zxing.widget;

import android.util.Log;
import android.view.ViewTreeObserver;

 /**
  * <pre>
  * 类描述:得到MaskLayerBgView的宽和高
  * </pre>
  */
final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private MaskLayerBgView view;

	LayoutListener(MaskLayerBgView view) {
		this.view = view;
	}

	@Override
	public final void onGlobalLayout() {
		this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		this.view.viewWidth = view.getWidth();
		this.view.viewHeight = view.getHeight();

		Log.i("door", "getWidth()="+view.getWidth() );
		Log.i("door", "getHeight()="+view.getHeight() );
	}
}
