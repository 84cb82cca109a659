/*
 * Decodes the SDK's init and policy responses and spreads their JSON into static settings that
 * other SDK parts read: endpoint URLs in ApiUrl, flags and links in SDKConstant, the exit bean in
 * ExitManager and the cdata flag in SDKDataConfig. handleInitRsp decodes the payload with
 * SDKUtils.decodeSpecial, then handles the api, info, cdata and other sections in that order
 * before reporting success. handlePolicyRsp does the same for the notice block and the permission
 * flag. The section helpers catch their own JSON errors, so a bad section keeps earlier
 * assignments and init still reports success.
 */
package com.talroto.sdk.msdk.module.init;

import android.content.Context;
import android.os.Bundle;

import com.talroto.sdk.http.api.ApiUrl;
import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.exit.ExitBean;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.module.MSDKManager;
import com.talroto.sdk.msdk.module.exit.ExitManager;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;
import com.talroto.sdk.msdk.utils.ToastUtils;
import com.talroto.sdk.msdk.utils.app.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MInitHandle {
	/**
	 * 处理初始化返回数据
	 * @param context
	 * @param repdata
	 * @param initCallback
	 */
	public static void handleInitRsp(Context context,ResponseData repdata,SDKResultListener initCallback) {
		// A null response or any code other than 200 shows a toast and fails with code 211 and the
		// server message, or null when there is no response.
		if(repdata != null && repdata.getCode() == 200){
			try {
				String data = new SDKUtils(context).decodeSpecial(repdata.getData());
				LogUtil.w("MInitHandle data == >" + data);
				JSONObject jsonObject = new JSONObject(data);
				if(!jsonObject.isNull("api")){
					parseRequestUrl(jsonObject.getString("api"));
				}

				if(!jsonObject.isNull("info")){
					JSONObject info = jsonObject.getJSONObject("info");
					infoHandle(context, info);
				}
				
				// Only a JSON error at this level, such as cdata lacking flag, reaches the catch
				// below and fails init; errors inside parseRequestUrl, infoHandle and otherHandle
				// are caught there instead.
				if(!jsonObject.isNull("cdata")){
					JSONObject cdata = jsonObject.getJSONObject("cdata");
					String flag = cdata.getString("flag");
					SDKDataConfig.setCdata(context, flag);
				}
				
				if(!jsonObject.isNull("other")){
					JSONObject other = jsonObject.getJSONObject("other");
					otherHandle(context, other);
				}
				// Success carries an empty Bundle; callers see the results only through the static
				// fields set above.
				initCallback.onSuccess(new Bundle());
				
			} catch (JSONException e) {
				initCallback.onFail(211,"初始化数据解析失败！！");
				e.printStackTrace();
			}
		}else{
			ToastUtils.showToast(context, "接口返回错误，请联系服务器人员！！");
			initCallback.onFail(211, repdata == null ? null : repdata.getMsg());
		}
	}
	
	
	/**
	 * 处理政策信息
	 * 
	 * @param context
	 * @param repData
	 * @param initCallback
	 */
	public static void handlePolicyRsp(Context context, ResponseData repData, SDKResultListener initCallback) {
		if (repData.getCode() == 200) {
			
			try {
				String data = new SDKUtils(context).decodeSpecial(repData.getData());
				LogUtil.w("handlePolicyRsp data == >" + data);
				JSONObject ob = new JSONObject(data);
				// A missing notice block or top-level flag is simply skipped, but a notice block
				// lacking one of its fields throws and fails with 211, keeping any assignments
				// made before it.
				if (!ob.isNull("notice")) {
					JSONObject notice = ob.getJSONObject("notice");
					// isShowPolicy is only ever set to true here, so a flag other than 1 leaves
					// whatever value it already had.
					if (notice.getInt("flag") == 1) {
						SDKConstant.isShowPolicy = true;
					}
					SDKConstant.policyTips = notice.getString("notice");// 游戏政策提示
					SDKConstant.userUrl = notice.getString("user_agreement");// 用户链接
					SDKConstant.policyUrl = notice.getString("privacy_policy");// 隐私链接
				}
				if(!ob.isNull("flag")){
					// A top-level flag of 0 turns applyPermission on; any other number turns it
					// off.
					SDKConstant.applyPermission = ob.getInt("flag") == 0;
				}
				initCallback.onSuccess(new Bundle());
			} catch (JSONException e) {
				initCallback.onFail(211,"初始化数据解析失败！！");
				e.printStackTrace();
			}
		} else {
			initCallback.onFail(211, repData.getMsg());
		}
	}
	
	private static void parseRequestUrl(String jsonApi) {
		try {
			// Each section is optional; optJSONObject gives null for a missing one, and the null
			// checks below skip it.
			JSONObject apiObject = new JSONObject(jsonApi);
			JSONObject logs = apiObject.optJSONObject("logs");// 数据统计
			JSONObject user = apiObject.optJSONObject("user");// 账号相关
			JSONObject pay = apiObject.optJSONObject("pay");// 支付相关
			JSONObject ball = apiObject.optJSONObject("ball");// 福利球相关
			JSONObject other = apiObject.optJSONObject("other");// 其他页面相关
			JSONObject h5 = apiObject.optJSONObject("h5");// H5 游戏专相关
			JSONObject info = apiObject.optJSONObject("info");

			// Only keys present in ApiUrl.urls are looked up, and within each section only the
			// names listed below are assigned, so extra JSON keys and unlisted key-set names are
			// ignored. For example, with "sdk_log" in the key set and logs {"sdk_log":"u"},
			// ApiUrl.SDK_LOG becomes "u". A JSON error ends the loop, keeping the URLs already
			// set.
			for (String key : ApiUrl.urls.keySet()) {
				if(logs != null && !logs.isNull(key)){
					String sdk = logs.getString(key);
					if("dev_init".equals(key)){
						ApiUrl.SDK_DEVICE_INIT = sdk;
						LogUtil.w("dev_init == >" + sdk);
					}
					if("role_info".equals(key)){
						ApiUrl.SDK_ROLE_INFO = sdk;
						LogUtil.w("role_info == >" + sdk);
					}
					if("sdk_runlog".equals(key)){
						ApiUrl.SDK_USERDATA_TRACK = sdk;
						LogUtil.w("sdk_runlog == >" + sdk);
					}
					if("sdk_errlog".equals(key)){
						ApiUrl.SDK_ERROR = sdk;
						LogUtil.w("sdk_errlog == >" + sdk);
					}
					if("sdk_log".equals(key)){
						ApiUrl.SDK_LOG = sdk;
						LogUtil.w("sdk_log == >" + sdk);
					}
				}
				
				if(user != null && !user.isNull(key)){
					String sdk = user.getString(key);
					if("login".equals(key)){
						ApiUrl.FTSDK_LOGIN = sdk;
						LogUtil.w("login == >" + sdk);
					}
					if("channel_login".equals(key)){
						// The channel_login URL is stored in SDK_LOGIN_VAREFY_TOKEN and logged
						// under the third_login label.
						ApiUrl.SDK_LOGIN_VAREFY_TOKEN = sdk;
						LogUtil.w("third_login == >" + sdk);
					}
					if("acount_reg".equals(key)){
						ApiUrl.FTSDK_ACCOUNT_REG = sdk;
						LogUtil.w("acount_reg == >" + sdk);
					}
					if("mobile_reg".equals(key)){
						ApiUrl.FTSDK_PHONE_REG = sdk;
						LogUtil.w("mobile_reg == >" + sdk);
					}
					if("create_account".equals(key)){
						ApiUrl.FTSDK_CREATE_ACCOUNT_LOGIN = sdk;
						LogUtil.w("create_account == >" + sdk);
					}
					if("mobile_vcode".equals(key)){
						ApiUrl.FTSDK_GET_PHONE_VCODE = sdk;
						LogUtil.w("mobile_vcode == >" + sdk);
					}
					
					if("bind_mobile".equals(key)){
						ApiUrl.FTSDK_BIND_PHONE = sdk;
						LogUtil.w("bind_mobile == >" + sdk);
					}
					
					if("find_pwd".equals(key)){
						ApiUrl.FTSDK_FIND_PASSWORD = sdk;
						LogUtil.w("find_pwd == >" + sdk);
						
					}
					if("certificate".equals(key)){
						ApiUrl.FTSDK_PERSONAL_CERT = sdk;
						LogUtil.w("certificate == >" + sdk);
					}
				}
				
				if(pay != null && !pay.isNull(key)){
					String sdk = pay.getString(key);
					if("order_center".equals(key)){
						ApiUrl.SDK_PAY_ORDER = sdk;
						LogUtil.w("order_center == >" + sdk);
					}
					if("pay_center".equals(key)){
						ApiUrl.FTSDK_PAY = sdk;
						LogUtil.w("pay_center == >" + sdk);
					}
					if("pay_referer".equals(key)){
						ApiUrl.FTSDK_PAY_REFERER = sdk;
						LogUtil.w("pay_referer == >" + sdk);
					}
					
				}
				
				if(ball != null && !ball.isNull(key)){
					String sdk = ball.getString(key);
					if("gifts_center".equals(key)){
						ApiUrl.FTSDK_WINDOWS_GIFT = sdk;
						LogUtil.w("gifts_center == >" + sdk);
					}
					if("user_center".equals(key)){
						ApiUrl.FTSDK_WINDOWS_USER = sdk;
						LogUtil.w("user_center == >" + sdk);
					}
					if("service_center".equals(key)){
						ApiUrl.FTSDK_WINDOWS_GS = sdk;
						LogUtil.w("service_center == >" + sdk);
					}
					if("more_info".equals(key)){
						ApiUrl.FTSDK_WINDOWS_MORE = sdk;
						LogUtil.w("more_info == >" + sdk);
					}
				}
				
				if(other != null && !other.isNull(key)){
					String sdk = other.getString(key);
					if("user_agreement".equals(key)){
						ApiUrl.FTSDK_USER_AGREEMENT = sdk;
						LogUtil.w("user_agreement == >" + sdk);
					}
				}
				
				if(h5 != null && !h5.isNull(key)){
					String sdk = h5.getString(key);
					if("game_url".equals(key)){
						ApiUrl.H5_GAME_URL = sdk;
						LogUtil.w("game_url == >" + sdk);
					}
				}
				
				if(info != null && !info.isNull(key)){
					String sdk = info.getString(key);
					if("game_role".equals(key)){
						ApiUrl.SDK_GAME_ROLE = sdk;
						LogUtil.w("game_role == >" + sdk);
					}
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新 退出图片 弹框公告
	 * 
	 * @param context
	 * @param info
	 */
	private static void infoHandle(Context context, JSONObject info) {
		// The sections are handled independently, but one catch covers them all, so a JSON error
		// in one skips every later section.
		try {
			if (!info.isNull("update")) {
				JSONObject update = info.getJSONObject("update");
				// All four update fields are required; a missing one throws before any dialog is
				// shown.
				String flag = update.getString("flag");
				String apkUrl = update.getString("apk_url");
				String message = update.getString("tips");
				String apkVer = update.getString("apk_ver");

				boolean isVer = false;
				boolean isForceUpdate = false;

				String gameVer = AppUtils.getVersionName(context);
				LogUtil.w("当前游戏版本 = " + gameVer);
				LogUtil.w("update = " + flag);
				LogUtil.w("apk_ver = " + apkVer);
				LogUtil.w("apk_url = " + apkUrl);
				
				/**
				 * 版本比较 返回1  表示apkVer > gameVer 需要更新
				 */
				if(SDKUtils.VersionComparison(apkVer, gameVer)==1){
					isVer = true;
				}
				// Prompts only when the comparison says the server apk is newer: flag "2" shows a
				// forced update dialog, flag "1" an optional one, and any other flag shows
				// nothing. E.g. flag "1" with a newer apk_ver calls showUpdateDialog with
				// isForceUpdate false.
				if("2".equals(flag) && isVer){
					isForceUpdate = true;
					MSDKManager.showUpdateDialog(context, isForceUpdate,message,apkUrl,apkVer);
				}else if("1".equals(flag) && isVer){
					MSDKManager.showUpdateDialog(context, isForceUpdate,message,apkUrl,apkVer);
				}
			}
			
			if(!info.isNull("exit")){
				JSONObject exit = info.getJSONObject("exit");
				exit.getInt("flag");
				// The image and link are kept in SDKConstant and wrapped in the ExitBean that
				// ExitDialog reads when it is created.
				SDKConstant.exitImgUrl = exit.getString("img");
				SDKConstant.exitToUrl =  exit.getString("url");
				ExitManager.exitBean = new ExitBean(SDKConstant.exitImgUrl, SDKConstant.exitToUrl);
			}
			
			if(!info.isNull("active")){
				JSONObject active = info.getJSONObject("active");
				String flag1 = active.getString("flag1");
				String flag2 = active.getString("flag2");
				String url1 = active.getString("url1");
				String url2 = active.getString("url2");
				
				// A flag1 of "1" or "2" with a non-empty url1 shows the notice at once, passing
				// false or true respectively as the last argument; flag2 and url2 are only stored
				// in the loginNotice fields.
				if(flag1.equals("1") && !url1.equals("")){
					MSDKManager.showNoticeDialog(context,url1,false);
				} 
				else if(flag1.equals("2") && !url1.equals("")){
					MSDKManager.showNoticeDialog(context,url1,true);
				}
				
				SDKConstant.loginNoticeFlag = flag2;
				SDKConstant.loginNoticeUrl = url2;
			}
			
			if (!info.isNull("popup_game")) {
				JSONObject popup_game = info.getJSONObject("popup_game");
				// flag and url are required here, while giftCode is optional and falls back to the
				// literal default given.
				SDKConstant.popup_game_flag = popup_game.getString("flag");
				SDKConstant.popop_game_url = popup_game.getString("url");
				SDKConstant.popop_game_gift_code = popup_game.optString("giftCode","dalao666");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 处理其他数据
	 * 
	 * @param context
	 * @param other
	 */
	private static void otherHandle(Context context, JSONObject other) {
		try {
			if (!other.isNull("toutiao")) {
				JSONObject tt = other.getJSONObject("toutiao");
				// app_id must be an integer; a missing field or wrong type is caught below and
				// leaves earlier assignments in place.
				SDKConstant.TT_APPID = tt.getInt("app_id");
				SDKConstant.TT_APPNAME = tt.getString("app_name");
				LogUtil.w("TT_APPID = " + SDKConstant.TT_APPID);
				LogUtil.w("TT_APPNAME = " + SDKConstant.TT_APPNAME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
