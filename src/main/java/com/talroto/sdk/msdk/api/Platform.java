/*
 * Base class for channel adapters. It keeps the init parameters, the context and the result
 * listeners in static fields, builds an HttpManager, and then calls the subclass's initPlatform
 * from the constructor. login and pay store their listener and hand off to loginPlatform or
 * payPlatform. pay first asks the server for an order, then sends it either to SwitchGame or to
 * the subclass along with the order's channel data. The on*Fail helpers report through whichever
 * listener was stored last, so init, login or pay must have run before them.
 */
package com.talroto.sdk.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talroto.sdk.gamesdk.SwitchGame;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.module.login.MLoginHandle;
import com.talroto.sdk.msdk.module.views.SDKPrivacyPolicyDialog;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform implements GameSDKInterface {

	protected static String TAG_PLATFORM = "talroto_platform";
	/**
	 * The listeners are static, so every constructor call, login, pay or setBackToLoginListener
	 * replaces the listener seen by all instances, including the one the on*Fail helpers use.
	 */
	protected static SDKResultListener loginListener;
	protected static SDKResultListener backToLoginListener;
	protected static SDKResultListener payListener;
	protected static SDKResultListener initListener;
	protected static Context context;
	protected static InitParams initParams;
	protected HttpManager httpManager = null;
	/**
	 * Sent with every order request and copied into MPayInfo when the order comes back; the code
	 * here never changes it from the empty default.
	 */
	protected String ext = "";
	/**
	 * Cleared when an order request starts and set again in both HTTP callbacks. A second pay call
	 * while a request is still out returns without calling its listener.
	 */
	protected boolean isPay = true;//防止多次点击

	public Platform(Context context, InitParams initParams, SDKResultListener listener) {
		LogUtil.w("Platform--->init");
		Platform.initParams = initParams;
		Platform.context = context;
		initListener = listener;
		httpManager = new HttpManager(context);
		// Runs while the subclass constructor has not finished, so the subclass's own instance
		// fields are still unset here; the static fields above are already assigned.
		initPlatform(context, listener);
	}

	/***********
	 * GameSDKInterface functions************
	 */
	@Override
	public void login(final Context context, SDKResultListener listener) {
		LogUtil.w("Platform--->login");
		// Stored before handing off so that onLoginFail and subclasses reading the static field
		// reach this listener.
		loginListener =listener;
		loginPlatform(context, listener);
	}

	/**
	 * Subclasses call this after the channel login succeeds; param becomes the body sent by
	 * mLogin. A failed request reaches the listener as 211 with the server message, and a reply is
	 * passed to MLoginHandle together with the same listener and the channel's callBack.
	 */
	protected void loginSuccessCallback(final Context cxt, String param, final SDKResultListener loginListener, final MLoginListener callBack) {
		httpManager.mLogin(param, new FTHttpClient.OpenCallBack() {
			@Override
			public void onFail(int errorCode, String msg) {
				loginListener.onFail(211, msg);
			}

			@Override
			public void onSuccess(ResponseData responseData) {
				MLoginHandle.loginData(cxt, responseData, loginListener, callBack);
			}
		});
	}

	@Override
	public void logout(Context context, SDKResultListener listener) {
		LogUtil.w("Platform--->logout");
	}

	@Override
	public void setBackToLoginListener(SDKResultListener listener) {
		LogUtil.w("Platform--->setBackToLoginListener");
		backToLoginListener = listener;
	}

	@Override
	public void pay(final Context context, final MPayInfo payinfo, final SDKResultListener listener) {
		LogUtil.w("Platform--->pay");
		// The listener is replaced even when the call returns early below, so onPayFail would
		// report to this caller.
		payListener = listener;
		if (!isPay) {
			return;
		}
		// With no login token the call only shows a toast and returns; the listener is not called
		// and isPay stays true.
		if (LoginDataConfig.getLoginToken(context) == "" || LoginDataConfig.getLoginToken(context).equals("")) {
			ToastUtils.showToast(context, "请登录之后再发起支付");
			return;
		}
		isPay = false;

		//获取自带的token
		if (payinfo.getAccess_token() == "" || "".equals(payinfo.getAccess_token())) {
			// The order falls back to the stored login token only when it carries no token of its
			// own.
			payinfo.setAccess_token(LoginDataConfig.getLoginToken(context));
		}
		httpManager.payOrderRequest(payinfo, ext, new FTHttpClient.OpenCallBack() {
			@Override
			public void onFail(int errorCode, String msg) {
				//请求结束，允许再次发起支付
				isPay = true;
				listener.onFail(208, msg);
			}

			@Override
			public void onSuccess(ResponseData httpResultData) {
				//请求结束，允许再次发起支付
				isPay = true;
				if (httpResultData.getCode() == 200) {
					try {
						// A missing m_order_no, cch_data or cdata key throws JSONException and
						// ends as 208 "支付异常".
						JSONObject orderObject = new JSONObject(httpResultData.getData());
						String oid = orderObject.getString("m_order_no");
						String channelData = orderObject.getString("cch_data");
						payinfo.setMoid(oid);
						payinfo.setExt(ext);
						//控制游戏走向是否走游戏本身自己支付接口
						String decodedCdata = new SDKUtils(context).decodeSpecial(orderObject.getString("cdata"));
						LogUtil.i("cdata:" + decodedCdata);
						JSONObject cdataObject = new JSONObject(decodedCdata);
						//计费点是否要走 独立SDK方式
						String pcode = cdataObject.getString("flag");
						LogUtil.w("pcode = " + pcode);
						// SwitchGame is used only when flag is "1" and it has an sdkInterface.
						// With flag "1" but no sdkInterface, or any other flag, the order goes to
						// payPlatform with cch_data as channelData.
						if ("1".equals(pcode) && SwitchGame.getInstance().getSdkInterface() != null) {
							//走独立cp渠道的sdk支付，将接口回调
							SwitchGame.getInstance().switchPay(context, payinfo, new SDKResultListener() {
								@Override
								public void onSuccess(Bundle bundle) {
									listener.onSuccess(bundle);
								}

								@Override
								public void onFail(int errorCode, String msg) {
									listener.onFail(errorCode, msg);
								}
							});
						} else {
							payPlatform(context, payinfo, channelData, new SDKResultListener() {
								@Override
								public void onSuccess(Bundle data) {
									listener.onSuccess(data);
								}

								@Override
								public void onFail(int errorCode, String msg) {
									listener.onFail(errorCode, msg);
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
						listener.onFail(208, "支付异常");
					}
				} else {
					// A reply whose code is not 200 shows the server message as a toast and
					// reaches the listener as 208.
					ToastUtils.showToast(context, httpResultData.getMsg());
					listener.onFail(208, httpResultData.getMsg());
				}
			}
		});

	}

	@Override
	public void exit(Context context, SDKResultListener listener) {
		LogUtil.w("Platform--->exit");
	}

	@Override
	public void onStart(Context context) {
		LogUtil.w("Platform--->onStart");
	}

	@Override
	public void onRestart(Context context) {
		LogUtil.w("Platform--->onRestart");
	}

	@Override
	public void onResume(Context context) {
		LogUtil.w("Platform--->onResume");
	}

	@Override
	public void onPause(Context context) {
		LogUtil.w("Platform--->onPause");
	}

	@Override
	public void onStop(Context context) {
		LogUtil.w("Platform--->onStop");
	}

	@Override
	public void onDestroy(Context context) {
		LogUtil.w("Platform--->onDestroy");
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		LogUtil.w("Platform--->onNewIntent");
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int
			resultCode, Intent data) {
		LogUtil.w("Platform--->onActivityResult");
	}
	@Override
	public void onRequestPermissionsResult(Context context, int requestCode,
			String[] permissions, int[] grantResults) {
		LogUtil.w("Platform--->onRequestPermissionsResult");
	}

	@Override
	public void enterGameInfo(Context context, HashMap<String, String> params) {
		LogUtil.w("Platform--->进入游戏接口：" + params.toString());
		// enterGameInfo, createRoleInfo and upgradeRoleInfo differ only in the action string they
		// post: "enter", "create" or "up_level".
		httpManager.roleInfoPost("enter",params);
	}

	@Override
	public void createRoleInfo(Context context, HashMap<String, String> params) {
		LogUtil.w("Platform--->创建角色接口：" + params.toString());
		httpManager.roleInfoPost("create",params);
	}

	@Override
	public void upgradeRoleInfo(Context context, HashMap<String, String> params) {
		LogUtil.w("Platform--->角色升级接口：" + params.toString());
		httpManager.roleInfoPost("up_level",params);
	}

	@Override
	public void subMitRoleInfo(Activity activity, HashMap<String, String> params) {
		// The action is read from the map's own "action" entry rather than fixed by the method.
		httpManager.roleInfoPost(params.get("action"),params);
	}
	//初始化失败
	public void onInitFail(String error) {
		LogUtil.w("Platform--->"+"初始化失败："+error);
		// Each failure helper sends its own code (209 init, 207 login, 208 pay) to the stored
		// listener and then posts the error with a matching tag.
		initListener.onFail(209, error);
		httpManager.sdkErrorLogPost("init",error);
	}
	//登陆失败
	public void onLoginFail(String error) {
		LogUtil.w("Platform--->"+"登陆失败："+error);
		loginListener.onFail(207, error);
		httpManager.sdkErrorLogPost("login",error);
	}
	//支付失败
	public void onPayFail(String error) {
		LogUtil.w("Platform--->"+"支付失败："+error);
		payListener.onFail(208, error);
		httpManager.sdkErrorLogPost("pay",error);
	}
	/*******************渠道实现****************/
	protected abstract void initPlatform(final Context context, SDKResultListener listener);

	protected abstract void loginPlatform(final Context context, SDKResultListener listener);

	/**
	 * channelData is the raw cch_data string from the server's order reply.
	 */
	protected abstract void payPlatform(final Context context, MPayInfo payinfo, String channelData, SDKResultListener listener);
	/***************静态方法*************/

	public static String getChannelConfig(Context cxt, String key) {
		// Reads the "SDKmulti_info" properties through SDKUtils; getProperty returns null for a
		// key that is not present.
		Properties props = SDKUtils.readProperties(cxt, "SDKmulti_info");
		return props.getProperty(key);
	}

	@Override
	public void showPolicyView(Context context, String appKey, SDKResultListener listener) {
		// appKey is not used; the listener is handed to the privacy-policy dialog, which reports
		// the result.
		SDKPrivacyPolicyDialog dialog = new SDKPrivacyPolicyDialog(context, listener);
		dialog.show();
	}
}
