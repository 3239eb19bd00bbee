package com.belvilix.client.api;

/**
 * 接口返回结果回调
 */
public interface ResultCallback<Bean> {
	/**
	 * 接口调用成功
	 */
	void onSuccess(Bean result);

	/**
	 * 接口调用失败
	 */
	void onFailure(String strMsg);
	
	/**
	 * 有缓存数据
	 */
	void onCache(Bean result);
}
