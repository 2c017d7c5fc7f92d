/*
 * Blocking HTTP helpers that return a response body as UTF-8 text. The GET and form-POST methods
 * build a request and hand it to one executor, which opens and closes its own client for each
 * call. A separate check reports whether a network is connected.
 */
package com.zalmedor.XINSHOW.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HTTPUtil {

	public static String getContentByGetMethod(String url) throws Exception {
		return execute(new HttpGet(url));
	}

	/** 表单POST，参数UTF-8编码 */
	public static String getContentByPostMethod(String url, List<NameValuePair> values) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		return execute(post);
	}

	/**
	 * A fresh client per request keeps calls independent; the connect timeout is 10 s, the read
	 * timeout 20 s, and any failure propagates to the caller.
	 */
	private static String execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
		try {
			return EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		} finally {
			// Shutting down in finally releases the connection even when execute or reading the
			// body throws.
			client.getConnectionManager().shutdown();
		}
	}

	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
