/* Stand-in for xUtils 2's HttpRequest: holds the HttpMethod enum passed to HttpUtils.send. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET
	}
}
