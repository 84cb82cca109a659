/*
 * Small helpers the SDK shares: decoding server payloads sent as Base64 of UTF-8 text, loading a
 * UTF-8 properties file from the app's assets, and comparing dotted version strings numerically.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SDKUtils {

	/**
	 * Decoding needs no context; the constructor takes it as the callers hand it over.
	 */
	public SDKUtils(Context context) {
	}

	/**
	 * 服务端下发的加密数据：UTF-8 JSON 的 Base64
	 */
	public String decodeSpecial(String data) {
		return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/**
	 * Loads a properties file from assets; an absent file gives empty Properties.
	 */
	public static Properties readProperties(Context context, String fileName) {
		Properties props = new Properties();
		// A UTF-8 Reader lets values hold non-Latin text, which Properties.load on a raw stream
		// would read as ISO-8859-1; try-with-resources closes the asset stream.
		try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
			props.load(reader);
		} catch (IOException e) {
			LogUtil.w(fileName + "读取失败：" + e.getMessage());
		}
		return props;
	}

	/**
	 * Compares dotted versions part by part as numbers, a missing part counting as 0: 1 when
	 * versionA is newer, 0 when equal, -1 when older.
	 */
	public static int VersionComparison(String versionA, String versionB) {
		String[] a = versionA.split("\\.");
		String[] b = versionB.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Example: "1.10" against "1.9" compares 10 with 9 and returns 1, though a string
			// compare would rank it older; a non-numeric part such as "1.0-beta" throws
			// NumberFormatException.
			int partA = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int partB = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (partA != partB) {
				return partA > partB ? 1 : -1;
			}
		}
		return 0;
	}
}
