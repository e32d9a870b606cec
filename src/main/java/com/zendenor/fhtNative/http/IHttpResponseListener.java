package com.zendenor.fhtNative.http;

/**
 * Callers of HttpTask get either doHttpResponse or onError for each request id, never both, unless
 * the request fails in the background after it was already reported.
 */
public abstract interface IHttpResponseListener {

	/**
	 * 请求成功后的处理方法
	 * 
	 * @param result
	 *            请求结果
	 */
	public void doHttpResponse(String result, int requestId);

	/**
	 * 请求失败的处理方法
	 * 
	 * @param msg
	 *            异常消息
	 */
	public void onError(String msg, int requestId);
}
