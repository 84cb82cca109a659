/*
 * The set of calls a game makes on a channel SDK. Login, logout, pay and exit report through
 * SDKResultListener. The lifecycle and activity-result hooks forward the host activity's events.
 * The role methods pass role data as key-value strings.
 */
package com.talroto.sdk.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

import java.util.HashMap;

/**
 * What a game calls on a channel SDK; Platform implements it for the channel adapters.
 */
public interface GameSDKInterface {

	void login(Context context, SDKResultListener listener);

	void logout(Context context, SDKResultListener listener);

	void setBackToLoginListener(SDKResultListener listener);

	void pay(Context context, MPayInfo payinfo, SDKResultListener listener);

	void exit(Context context, SDKResultListener listener);

	void onStart(Context context);

	void onRestart(Context context);

	void onResume(Context context);

	void onPause(Context context);

	void onStop(Context context);

	void onDestroy(Context context);

	void onNewIntent(Context context, Intent intent);

	void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults);

	void enterGameInfo(Context context, HashMap<String, String> params);

	void createRoleInfo(Context context, HashMap<String, String> params);

	void upgradeRoleInfo(Context context, HashMap<String, String> params);

	/**
	 * Unlike the other role methods, this one takes an Activity rather than a Context.
	 */
	void subMitRoleInfo(Activity activity, HashMap<String, String> params);

	void showPolicyView(Context context, String appKey, SDKResultListener listener);
}
