/*
 * Stores the game's ids and the cdata flag as strings in the SDK's private shared-preferences
 * file. LoginDataConfig uses the same file, so keys must stay distinct. Getters return an empty
 * string for a key never written, and HttpManager sends those values with every request.
 */
package com.talroto.sdk.msdk.model.init;

import android.content.Context;
import android.content.SharedPreferences;

import com.talroto.sdk.msdk.model.SDKConstant;

/**
 * The game config and init flags, kept in the SDK's shared preferences.
 */
public class SDKDataConfig {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SDKConstant.FT_PREFS, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a following get
		// already sees the value.
		prefs(context).edit().putString(key, value).apply();
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putAppId(Context context, String appid) {
		put(context, SDKConstant.GAME_APPID, appid);
	}

	public static String getAppId(Context context) {
		return get(context, SDKConstant.GAME_APPID);
	}

	public static void putCCHID(Context context, String cchid) {
		put(context, SDKConstant.GAME_CCHID, cchid);
	}

	public static String getCCHID(Context context) {
		return get(context, SDKConstant.GAME_CCHID);
	}

	public static void putMDID(Context context, String mdid) {
		put(context, SDKConstant.GAME_MDID, mdid);
	}

	public static String getMDID(Context context) {
		return get(context, SDKConstant.GAME_MDID);
	}

	public static void putAPPCCHID(Context context, String appCchId) {
		put(context, SDKConstant.GAME_APPCCHID, appCchId);
	}

	public static String getAPPCCHID(Context context) {
		return get(context, SDKConstant.GAME_APPCCHID);
	}

	/**
	 * 初始化返回的 cdata flag
	 */
	public static void setCdata(Context context, String flag) {
		put(context, SDKConstant.FT_GAME_CDATA, flag);
	}
}
