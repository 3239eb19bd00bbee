/*
 * Feeds the capture gallery as an endless carousel over a small ring of slots: getCount is
 * Integer.MAX_VALUE and each position maps to position % slots.size(). slots holds each slot's url
 * or the literal "null" marker, bitmapCache maps urls to bitmaps, and currentIndex marks the slot
 * waiting for its image. loadImage starts a load whose ImageLoadListener fills that slot and
 * advances the index. showNext, called on each capture, scrolls to that slot, grows the ring from
 * 3 to 5 slots after the first three loads, and then frees the oldest bitmap.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.widget.GalleryFlow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 图像滚动图片数据
 */
public final class RingImageAdapter extends BaseAdapter {

	/** 上下文环境 */
	private Context context;
	/** 槽位列表，保存各槽位的图片地址 */
	LinkedList<String> slots;
	/** 缓存内容 **/
	Map<String, Bitmap> bitmapCache;
	/** 缓存界面 */
	private List<ImageHolder> holders;
	/** 当前滑动索引位置 */
	int currentIndex;
	/**
	 * 滑动控件
	 */
	private GalleryFlow gallery;
	/** 槽位的偏移量 */
	private int slotOffset;
	/** 准备中的抓拍数量 */
	int pendingCount = 3;
	/** 是否准备就绪 */
	boolean ready = false;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param gallery
	 *            滑动控件
	 */
	public RingImageAdapter(Context context, GalleryFlow gallery) {
		super();
		this.context = context;
		this.gallery = gallery;
		// 初始化槽
		slots = new LinkedList<String>();
		// 初始化界面缓存
		holders = new ArrayList<ImageHolder>();
		// 初始化图片缓存
		bitmapCache = new HashMap<String, Bitmap>();
		this.gallery.setAdapter(this);
		for (int i = 0; i < 3; i++) {
			slots.add("null");
		}
		// 设置滑动的初始位置
		slotOffset = slots.size() * 100;
		// The start position 3 * 100 = 300 is a multiple of the slot count, so it maps to slot 0
		// with room to scroll back.
		this.gallery.setSelection(slotOffset);
	}

	/**
	 * 清理缓存
	 */
	public final void clearImages() {
		// Loader tasks are cancelled for each created row, its views are blanked, and its
		// placeholder bitmap and every cached bitmap are recycled. The cache is emptied only when
		// at least one row exists. holders becomes null, so rows made later are not tracked.
		if (holders != null && !holders.isEmpty()) {
			Log.d("door", "total:" + holders.size());
			for (int i = 0, len = holders.size(); i < len; i++) {
				ImageHolder holder = holders.get(i);
				ImageLoader.getInstance().cancelDisplayTask(holder.photoView);
				holder.photoView.setImageBitmap(null);
				holder.photoView.setBackgroundColor(Color.BLACK);
				// The cast fails if the drawable is not an animation; the failure is logged so
				// cleanup continues.
				try {
					((AnimationDrawable) holder.loadingView.getDrawable()).stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.loadingView.setImageBitmap(null);
				if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
					holder.bitmap.recycle();
				}
			}
			holders.clear();
			// 清理图片缓存
			for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
				if (entry.getValue() != null && !entry.getValue().isRecycled()) {
					entry.getValue().recycle();
				}
			}
			bitmapCache.clear();
		}
		holders = null;
	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片加载路径
	 */
	public final void loadImage(String url) {
		// For a null or empty url no listener runs, so currentIndex, pendingCount and ready keep
		// their values.
		if (!TextUtils.isEmpty(url)) {
			ImageLoadListener imageLoadListener = new ImageLoadListener(
					this, url);
			// RGB_565 uses 2 bytes per pixel and inSampleSize 2 halves each side, so a 640x480
			// image decodes to 320x240, about 150 KB.
			BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
			decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			decodingOptions.inPurgeable = true;
			decodingOptions.inInputShareable = true;
			decodingOptions.inSampleSize = 2;
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.delayBeforeLoading(1)
					.cacheOnDisk(true).decodingOptions(decodingOptions).build();
			ImageLoader.getInstance()
					.loadImage(url, options, imageLoadListener);
		}
	}

	/**
	 * 是否准备就绪
	 * 
	 * @return 是否准备就绪
	 */
	public final boolean isReady() {
		return ready;
	}

	/**
	 * 显示下一张图片
	 */
	public final void showNext() {
		// 初始抓拍完成后，槽位数量不超过5个
		if (pendingCount <= 0) {
			// While pendingCount is above 0, the first three loads, a capture only scrolls. After
			// that a slot is added until there are 5, and slotOffset moves to size * 100 so that
			// slotOffset + currentIndex lands on that slot: with 4 slots, 400 + 3 = 403 and 403 %
			// 4 = 3. With 5 slots, the slot at currentIndex is reused: its bitmap is removed and
			// recycled and it is marked "null".
			if (slots.size() < 5) {
				// 添加一新的槽位
				slots.add("null");
				// 重新定位滑动的位置
				slotOffset = slots.size() * 100;
			} else {
				// 移除之前该位置的缓存图片
				Log.d("door", "index:" + currentIndex + " size:"
						+ slots.size());
				String oldUrl = slots.get(currentIndex);
				Bitmap oldBitmap = bitmapCache.get(oldUrl);
				if (oldBitmap != null && !oldBitmap.isRecycled()) {
					Log.d("door", "释放图片:" + currentIndex);
					bitmapCache.remove(oldUrl);
					oldBitmap.recycle();
				}
				// 清空该槽位的url地址
				slots.set(currentIndex, "null");
			}
		}
		gallery.setSelection(slotOffset + currentIndex);
		// Cleared until ImageLoadListener reports the next load, which blocks further captures.
		ready = false;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// A count this large lets the gallery scroll with no end; getItem and getItemId just
		// return the position.
		return Integer.MAX_VALUE;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = View
					.inflate(context, R.layout.layout_ring_img_item, null);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.load_image_container);
			holder.loadingView = (ImageView) convertView
					.findViewById(R.id.load_image_load);
			holder.loadingView.setImageResource(R.drawable.loading_white_drawable);
			holder.bitmap = AppUtils.readBitmap(context, R.drawable.photo_bg);
			holder.photoView.setImageBitmap(holder.bitmap);
			// 设置图片控件的宽度和高度
			holder.photoView.getLayoutParams().width = AppUtils.dipToPx(
					context,
					(AppUtils.getDimenDip(context,
							R.dimen.doorbell_ring_gallery_item_width)));
			holder.photoView.getLayoutParams().height = AppUtils.dipToPx(
					context,
					(AppUtils.getDimenDip(context,
							R.dimen.doorbell_ring_gallery_item_height)));
			convertView.setLayoutParams(new Gallery.LayoutParams(holder.photoView
					.getLayoutParams().width, holder.photoView
					.getLayoutParams().height));
			convertView.setTag(holder);
			// Each new row reads its own placeholder bitmap; tracking it lets clearImages recycle
			// it.
			if (holders != null) {
				holders.add(holder);
			}
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		// 加载之前，设置圆圈动画显示
		int index = position % slots.size();
		// 判断是否正在加载
		if (index == currentIndex) {
			holder.loadingView.setVisibility(View.VISIBLE);
			try {
				// 获取绑定动画资源
				final AnimationDrawable animationDrawable = (AnimationDrawable) holder.loadingView
						.getDrawable();
				animationDrawable.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.loadingView.setVisibility(View.GONE);
			try {
				final AnimationDrawable animationDrawable = (AnimationDrawable) holder.loadingView
						.getDrawable();
				animationDrawable.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String url = slots.get(index);
		// 应该显示用于显示加载的图片
		// An empty slot also gets the placeholder, or a reused row keeps its previous image.
		if (index == currentIndex || "null".equals(url)) {
			holder.photoView.setImageBitmap(holder.bitmap);
		}
		// 判断对应的槽是否存在
		if (!"null".equals(url)) {
			// 反向获取缓存的图片信息
			Bitmap bitmap = bitmapCache.get(url);
			// 判断该图片是否缓存
			if (bitmap != null && !bitmap.isRecycled()) {
				// A cached bitmap that has not been recycled replaces the placeholder and hides
				// the spinner, even on the current slot.
				holder.loadingView.setVisibility(View.GONE);
				try {
					final AnimationDrawable animationDrawable = (AnimationDrawable) holder.loadingView
							.getDrawable();
					animationDrawable.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.photoView.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}
}
