/*
 * Reads details of the running app from its own package info, falling back to 0 or an empty string
 * when the lookup throws NameNotFoundException.
 */
package com.talroto.sdk.msdk.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

	/**
	 * An int meta-data value of the application in the manifest, 0 when absent.
	 */
	public static int getApplicationIntInfo(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Bundle.getInt also gives 0 for a key that holds a non-int value, such as a string.
			return metaData == null ? 0 : metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
