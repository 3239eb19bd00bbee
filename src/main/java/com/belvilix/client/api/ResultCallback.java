package com.belvilix.client.api;

/**
 * 接口返回结果回调
 */
public interface ResultCallback<Bean> {
	/**
	 * 服务器返回错误码，result带有error_message
	 */
	void onServerError(Bean result);

	/**
	 * 接口调用失败
	 */
	void onFailure(String strMsg);
	
	/**
	 * 接口调用成功
	 */
	void onResult(Bean result);
}
