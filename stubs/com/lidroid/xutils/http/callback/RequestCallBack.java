/* Stand-in for xUtils 2's RequestCallBack: HttpUtils.send calls it on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request is made. */
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the error's message (for a status of 300 or more: the status and its reason). */
	public abstract void onFailure(HttpException error, String msg);
}
