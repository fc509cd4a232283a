/* Stand-in for xUtils 2's HttpRequest: holds the HttpMethod enum passed to HttpUtils_2.send. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET
	}
}
