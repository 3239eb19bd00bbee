package com.belvilix.client.session;

import com.belvilix.client.bean.PushInfo;

import java.util.List;

/**
 * 门铃事件推送
 */
final class PushListType extends
		com.google.gson.reflect.TypeToken<List<PushInfo>> {
}
