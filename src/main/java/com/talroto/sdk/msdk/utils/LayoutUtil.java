/*
 * Resolves resource ids by name within the running app's package, and inflates layouts found that
 * way with no parent view.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name in the app's package, so the SDK works without its own R class.
 */
public class LayoutUtil {

	public static int getIdByName(String name, String type, Context context) {
		// getIdentifier returns 0 when nothing matches, and inflating id 0 then throws.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View inflate(Context context, String layoutName) {
		return LayoutInflater.from(context).inflate(getIdByName(layoutName, "layout", context), null);
	}
}
