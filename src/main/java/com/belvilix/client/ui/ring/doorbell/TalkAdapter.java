/*
 * Supplies the four fixed talk phrases to the activity's talk list. Each row is forced to the
 * height that TalkLayoutListener computed, so all rows share one height and together fill the
 * space it measured. Rows are inflated once and reused through a TalkHolder tag. Clicks are
 * handled by TalkItemClickListener, which turns position into talk index position + 1.
 */
package com.belvilix.client.ui.ring.doorbell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvilix.client.R;

/**
 * 对讲页面的选项数据适配器
 */
final class TalkAdapter extends BaseAdapter {

	/** 对应的主页面 */
	private DoorbellRingActivity activity;
	/** 条目的高度 */
	private int itemHeight;
	/** 对讲的提示文本 */
	private final int[] talkTexts = new int[] {
			R.string.doorbell_ring_talk_1, R.string.doorbell_ring_talk_2,
			R.string.doorbell_ring_talk_3, R.string.doorbell_ring_talk_4 };

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            主界面
	 * @param itemHeight
	 *            条目的高度
	 */
	public TalkAdapter(DoorbellRingActivity activity, int itemHeight) {
		super();
		this.activity = activity;
		this.itemHeight = itemHeight;
	}

	@Override
	public final int getCount() {
		// Fixed at 4 to match talkTexts and the height / 4 split; getItemId returns 0 for every
		// row.
		return 4;
	}

	@Override
	public final Object getItem(int position) {
		return talkTexts[position];
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TalkHolder holder;
		// 重用List的时候不会调用
		if (convertView == null) {
			holder = new TalkHolder();
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.layout_doorbell_ring_talk, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.doorbell_ring_talk);
			// 设置控件的高度，保证所有的高度一致
			holder.textView.getLayoutParams().height = itemHeight;
			convertView.setTag(holder);
		} else {
			holder = (TalkHolder) convertView.getTag();
		}
		holder.textView.setText(talkTexts[position]);
		int total = getCount();
		// The background is set on every bind because a reused row can change position: row 0 gets
		// the top drawable, row 3 the bottom one, and rows 1 and 2 the middle one.
		if (position == 0) {
			// 设置背景
			convertView
					.setBackgroundResource(R.drawable.doorbell_ring_talk_top_drawable);
		} else if (position == total - 1) {
			convertView
					.setBackgroundResource(R.drawable.doorbell_ring_talk_bottom_drawable);
		} else {
			convertView
					.setBackgroundResource(R.drawable.doorbell_ring_talk_drawable);
		}
		return convertView;
	}
}
