/*
 * Gson type token for parsing JSON into a List of DeviceInfo.
 */
package com.belvilix.client.session;

import com.belvilix.client.bean.DeviceInfo;

import java.util.List;

final class DeviceListType extends
		com.google.gson.reflect.TypeToken<List<DeviceInfo>> {
}
