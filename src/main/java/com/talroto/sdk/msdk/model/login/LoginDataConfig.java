/*
 * Saves and reads the login token under LOGIN_TOKEN, in the preferences file shared with
 * SDKDataConfig. MLoginHandle writes it after a successful login.
 */
package com.talroto.sdk.msdk.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.talroto.sdk.msdk.model.SDKConstant;

/**
 * The login token the server issued, kept in the SDK's shared preferences.
 */
public class LoginDataConfig {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SDKConstant.FT_PREFS, Context.MODE_PRIVATE);
	}

	public static void putLoginToken(Context context, String token) {
		prefs(context).edit().putString(SDKConstant.LOGIN_TOKEN, token).apply();
	}

	public static String getLoginToken(Context context) {
		// Returns an empty string until a login has succeeded.
		return prefs(context).getString(SDKConstant.LOGIN_TOKEN, "");
	}
}
