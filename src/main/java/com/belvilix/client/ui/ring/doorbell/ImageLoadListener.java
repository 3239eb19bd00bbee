/*
 * Takes a finished image load for one url and writes the result into the adapter's state. It
 * stores the url in the current slot and the bitmap in the cache, then advances currentIndex and
 * wraps it at 5. Finally it decrements pendingCount, redraws, and sets ready so the next capture
 * is allowed.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听
 */
final class ImageLoadListener extends SimpleImageLoadingListener {

	// 图片适配器
	private RingImageAdapter adapter;
	// 地址
	private String url;

	/**
	 * 图片加载监听
	 * 
	 * @param adapter
	 *            图片适配器
	 * @param url
	 *            图片地址
	 */
	ImageLoadListener(RingImageAdapter adapter, String url) {
		super();
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// 更新索引位置，不能越过缓存列表的大小
		if (adapter.currentIndex < adapter.slots.size()) {
			adapter.slots.set(adapter.currentIndex, url);
			// 将它放入缓存
			adapter.bitmapCache.put(url, loadedImage);
			Log.d("door", "加载完成:" + adapter.currentIndex);
		}
		adapter.currentIndex++;
		// With 5 slots, index 4 wraps to 0, so the oldest slot is reused next.
		if (adapter.currentIndex >= 5) {
			adapter.currentIndex = 0;
		}
		adapter.pendingCount--;
		adapter.notifyDataSetChanged();
		adapter.ready = true;
	}
}
