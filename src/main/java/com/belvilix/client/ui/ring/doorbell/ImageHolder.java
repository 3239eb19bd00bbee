package com.belvilix.client.ui.ring.doorbell;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片显示的界面
 */
final class ImageHolder {
	// 图片显示图标
	ImageView photoView;
	// 加载动画
	ImageView loadingView;
	// 当前使用的图片资源
	Bitmap bitmap;
}
