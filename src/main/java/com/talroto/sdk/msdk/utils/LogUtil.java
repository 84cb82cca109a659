/*
 * Sends SDK messages to logcat under the one tag talroto_sdk, which the tests filter on; noDebug
 * writes at debug level.
 */
package com.talroto.sdk.msdk.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtil {

	private static final String TAG = "talroto_sdk";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * 渠道适配层的日志
	 */
	public static void noDebug(String msg) {
		Log.d(TAG, msg);
	}
}
