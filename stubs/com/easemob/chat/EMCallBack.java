/* Stand-in for Easemob's EMCallBack: told the outcome of a chat account call. */
package com.easemob.chat;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
