/*
 * Sends API requests either through one shared asynchronous client or synchronously on the calling
 * thread. Each relative path is joined to a base url that is read again on every call, so changing
 * the property redirects the requests that follow.
 */
package com.wj.beauty.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Calls the web API; urls are relative to the base url, the system property beauty.api when set.
 */
public class BeautyRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * Synchronous, for background threads: the body, or "" when nothing came back.
	 */
	public static String get(String url) {
		// Blocks until the whole body is read, which is decoded as UTF-8. A refused connection or
		// an HTTP error status is logged and also gives "", so callers cannot tell it from an
		// empty body.
		try (InputStream in = new URL(getAbsoluteUrl(url)).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String getAbsoluteUrl(String url) {
		return System.getProperty("beauty.api", "http://api.example/") + url;
	}
}
