/*
 * Builds the SDK's form requests and posts them through FTHttpClient. Every request starts from
 * gameParams, which reads the stored game ids from SDKDataConfig and adds the SDK version; each
 * caller then adds its own fields on top. Calls that take a callback get it on the main thread.
 * The role and error reports share one callback that only logs the result.
 */
package com.talroto.sdk.http.api;

import android.content.Context;

import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;

import java.util.HashMap;

/**
 * The SDK's requests to its server; each carries the saved game config and the SDK version.
 */
public class HttpManager {

	private final Context context;

	/** 上报类请求只记录结果 */
	private static final FTHttpClient.OpenCallBack reportCallBack = new FTHttpClient.OpenCallBack() {
		@Override
		public void onFail(int errorCode, String msg) {
			LogUtil.w("上报失败：" + msg);
		}

		@Override
		public void onSuccess(ResponseData responseData) {
			LogUtil.w("上报结果：" + responseData.getCode() + " " + responseData.getMsg());
		}
	};

	public HttpManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads the preferences anew on each call, so ids saved after this manager was built are still
	 * sent. An id never saved goes out as an empty string.
	 */
	private HashMap<String, String> gameParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put(SDKConstant.GAME_APPID, SDKDataConfig.getAppId(context));
		params.put(SDKConstant.GAME_CCHID, SDKDataConfig.getCCHID(context));
		params.put(SDKConstant.GAME_MDID, SDKDataConfig.getMDID(context));
		params.put(SDKConstant.GAME_APPCCHID, SDKDataConfig.getAPPCCHID(context));
		params.put(SDKConstant.FT_GAME_SVERSION, SDKConstant.sdkVersion);
		return params;
	}

	public void policyRequest(FTHttpClient.OpenCallBack callBack) {
		FTHttpClient.post(ApiUrl.SDK_POLICY, gameParams(), callBack);
	}

	public void initRequest(FTHttpClient.OpenCallBack callBack) {
		FTHttpClient.post(ApiUrl.SDK_INIT, gameParams(), callBack);
	}

	/**
	 * 渠道登录：服务端验证渠道的 uid 和 session
	 */
	public void mLogin(String data, FTHttpClient.OpenCallBack callBack) {
		HashMap<String, String> params = gameParams();
		params.put("data", data);
		FTHttpClient.post(ApiUrl.SDK_LOGIN_VAREFY_TOKEN, params, callBack);
	}

	public void payOrderRequest(MPayInfo payInfo, String ext, FTHttpClient.OpenCallBack callBack) {
		HashMap<String, String> params = gameParams();
		params.put("access_token", payInfo.getAccess_token());
		params.put("cp_order_id", payInfo.getCp_order_id());
		params.put("product_name", payInfo.getProduct_name());
		params.put("amount", String.valueOf(payInfo.getAmount()));
		params.put("dext", payInfo.getDext());
		// ext is the caller's argument, not payInfo's own ext field.
		params.put("ext", ext);
		FTHttpClient.post(ApiUrl.SDK_PAY_ORDER, params, callBack);
	}

	public void roleInfoPost(String action, HashMap<String, String> roleParams) {
		HashMap<String, String> params = gameParams();
		// Role fields go in after the game ids, so a role key equal to one of them replaces it.
		// The action type is put last and always wins.
		params.putAll(roleParams);
		params.put(SDKConstant.SUBMIT_ACTION_TYPE, action);
		FTHttpClient.post(ApiUrl.SDK_ROLE_INFO, params, reportCallBack);
	}

	public void sdkErrorLogPost(String type, String error) {
		HashMap<String, String> params = gameParams();
		params.put("type", type);
		params.put("error", error);
		FTHttpClient.post(ApiUrl.SDK_ERROR, params, reportCallBack);
	}
}
