/* Stand-in for xUtils 2's ResponseInfo: the result of a request, handed to RequestCallBack.onSuccess. */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	/** The response body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
