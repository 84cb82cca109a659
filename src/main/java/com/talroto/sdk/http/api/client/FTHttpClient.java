/*
 * Sends form-encoded POSTs on a shared cached thread pool and hands the parsed reply back through
 * OpenCallBack on the main looper. Any failure becomes onFail with code -1, whether it is a
 * network error, a non-200 status or a body that cannot be parsed. Each request therefore ends in
 * exactly one callback.
 */
package com.talroto.sdk.http.api.client;

import android.os.Handler;
import android.os.Looper;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form-encoded POST requests off the main thread; the reply reaches the callback on the main
 * thread.
 */
public class FTHttpClient {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void post(final String url, final Map<String, String> params, final OpenCallBack callBack) {
		// Bound to the main looper, not the caller's, so callbacks run on the main thread even
		// when post is called from a worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The catch takes any Exception from building, sending or parsing, including
				// JSONException when the body lacks an integer code.
				try {
					final ResponseData responseData = request(url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(responseData);
						}
					});
				} catch (final Exception e) {
					LogUtil.e("请求失败 " + url + " : " + e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFail(-1, "网络请求失败：" + e.getMessage());
						}
					});
				}
			}
		});
	}

	private static ResponseData request(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// HashMap order decides field order. Keys and values are UTF-8 URL-encoded, so a value "a
		// b" is sent as a+b, and a null value is sent as the text null.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each to connect and to read; a timeout throws and reaches onFail.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200, including other 2xx codes, is treated as a failure.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// code is required; msg and data default to empty strings when absent, and data stays
			// as text for the caller to parse.
			return new ResponseData(json.getInt("code"), json.optString("msg"), json.optString("data"));
		}
	}

	public interface OpenCallBack {
		void onFail(int errorCode, String msg);

		void onSuccess(ResponseData responseData);
	}
}
