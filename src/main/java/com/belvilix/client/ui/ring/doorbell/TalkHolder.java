package com.belvilix.client.ui.ring.doorbell;

import android.widget.TextView;

/**
 * 里面的ViewHolder对象
 */
final class TalkHolder {
	/** 显示文本的文本控件 */
	TextView textView;
}
