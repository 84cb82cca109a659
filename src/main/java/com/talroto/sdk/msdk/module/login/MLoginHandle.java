/*
 * Checks the server's login reply, then saves the token and flags the session. Only after that
 * does it tell the internal login listener, and then the game's listener.
 */
package com.talroto.sdk.msdk.module.login;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's login reply into the saved token and the game's login result.
 */
public class MLoginHandle {

	public static void loginData(Context context, ResponseData responseData, SDKResultListener listener, MLoginListener callBack) {
		// Any code other than 200 fails with 207 and the server's message, and nothing is saved.
		if (responseData.getCode() != 200) {
			listener.onFail(207, responseData.getMsg());
			return;
		}
		try {
			JSONObject data = new JSONObject(responseData.getData());
			// token is required. If it or the data JSON is missing, JSONException is thrown before
			// anything is saved and the game gets 207; uinfo falls back to empty.
			String token = data.getString("token");
			String uinfo = data.optString("uinfo");
			LoginDataConfig.putLoginToken(context, token);
			SDKConstant.isLoginYQSDK = true;
			// The internal listener runs before the game's listener, so the token is already
			// stored and flagged when the game hears success.
			callBack.data(token, uinfo);
			Bundle bundle = new Bundle();
			bundle.putString(SDKConstant.LOGIN_TOKEN, token);
			bundle.putString(SDKConstant.LOGIN_UINFO, uinfo);
			listener.onSuccess(bundle);
		} catch (JSONException e) {
			LogUtil.e("登录数据解析失败：" + e.getMessage());
			listener.onFail(207, "登录数据解析失败");
		}
	}
}
