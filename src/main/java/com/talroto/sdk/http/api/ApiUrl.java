/*
 * Keeps every server URL the SDK posts to in public static fields, each built by joining BASE_URL
 * with a fixed path, plus a map from reply keys to those defaults. The static block builds them
 * once at class load, using whatever BASE_URL holds then. HttpManager reads the fields at call
 * time, so a rebuild through applyBaseUrl takes effect on the next request.
 */
package com.talroto.sdk.http.api;

import java.util.HashMap;

/**
 * The server's URLs. Each default is BASE_URL plus a path; the init reply's api section then
 * replaces the URLs it names.
 */
public class ApiUrl {

	/** 服务端地址：游戏在 MSDKManager.init 之前设置 */
	public static String BASE_URL = "";

	/** Key of each URL in the init reply's api section, to its default. */
	public static final HashMap<String, String> urls = new HashMap<>();

	/**
	 * SDK_POLICY and SDK_INIT are the only URLs not entered in urls, so nothing keyed through that
	 * map can replace them.
	 */
	public static String SDK_POLICY;
	public static String SDK_INIT;
	public static String SDK_DEVICE_INIT;
	public static String SDK_ROLE_INFO;
	public static String SDK_USERDATA_TRACK;
	public static String SDK_ERROR;
	public static String SDK_LOG;
	public static String FTSDK_LOGIN;
	public static String SDK_LOGIN_VAREFY_TOKEN;
	public static String FTSDK_ACCOUNT_REG;
	public static String FTSDK_PHONE_REG;
	public static String FTSDK_CREATE_ACCOUNT_LOGIN;
	public static String FTSDK_GET_PHONE_VCODE;
	public static String FTSDK_BIND_PHONE;
	public static String FTSDK_FIND_PASSWORD;
	public static String FTSDK_PERSONAL_CERT;
	public static String SDK_PAY_ORDER;
	public static String FTSDK_PAY;
	public static String FTSDK_PAY_REFERER;
	public static String FTSDK_WINDOWS_GIFT;
	public static String FTSDK_WINDOWS_USER;
	public static String FTSDK_WINDOWS_GS;
	public static String FTSDK_WINDOWS_MORE;
	public static String FTSDK_USER_AGREEMENT;
	public static String H5_GAME_URL;
	public static String SDK_GAME_ROLE;

	static {
		// Runs after BASE_URL's initializer, because it comes later in the text, so it sees the
		// value BASE_URL holds when the class first loads.
		applyBaseUrl();
	}

	/**
	 * Points every URL at BASE_URL again; MSDKManager.init calls it before its first request.
	 */
	public static void applyBaseUrl() {
		// Each call overwrites every field and every map entry, so a URL changed from elsewhere is
		// reset to BASE_URL plus its fixed path. With BASE_URL B, SDK_INIT becomes B + "/sdk/init"
		// and urls maps "login" to B + "/user/login".
		SDK_POLICY = BASE_URL + "/sdk/policy";
		SDK_INIT = BASE_URL + "/sdk/init";
		// The assignment inside put both sets the field and stores the same string as that key's
		// default.
		urls.put("dev_init", SDK_DEVICE_INIT = BASE_URL + "/logs/dev_init");
		urls.put("role_info", SDK_ROLE_INFO = BASE_URL + "/logs/role_info");
		urls.put("sdk_runlog", SDK_USERDATA_TRACK = BASE_URL + "/logs/sdk_runlog");
		urls.put("sdk_errlog", SDK_ERROR = BASE_URL + "/logs/sdk_errlog");
		urls.put("sdk_log", SDK_LOG = BASE_URL + "/logs/sdk_log");
		urls.put("login", FTSDK_LOGIN = BASE_URL + "/user/login");
		urls.put("channel_login", SDK_LOGIN_VAREFY_TOKEN = BASE_URL + "/user/channel_login");
		urls.put("acount_reg", FTSDK_ACCOUNT_REG = BASE_URL + "/user/acount_reg");
		urls.put("mobile_reg", FTSDK_PHONE_REG = BASE_URL + "/user/mobile_reg");
		urls.put("create_account", FTSDK_CREATE_ACCOUNT_LOGIN = BASE_URL + "/user/create_account");
		urls.put("mobile_vcode", FTSDK_GET_PHONE_VCODE = BASE_URL + "/user/mobile_vcode");
		urls.put("bind_mobile", FTSDK_BIND_PHONE = BASE_URL + "/user/bind_mobile");
		urls.put("find_pwd", FTSDK_FIND_PASSWORD = BASE_URL + "/user/find_pwd");
		urls.put("certificate", FTSDK_PERSONAL_CERT = BASE_URL + "/user/certificate");
		urls.put("order_center", SDK_PAY_ORDER = BASE_URL + "/pay/order_center");
		urls.put("pay_center", FTSDK_PAY = BASE_URL + "/pay/pay_center");
		urls.put("pay_referer", FTSDK_PAY_REFERER = BASE_URL + "/pay/pay_referer");
		urls.put("gifts_center", FTSDK_WINDOWS_GIFT = BASE_URL + "/ball/gifts_center");
		urls.put("user_center", FTSDK_WINDOWS_USER = BASE_URL + "/ball/user_center");
		urls.put("service_center", FTSDK_WINDOWS_GS = BASE_URL + "/ball/service_center");
		urls.put("more_info", FTSDK_WINDOWS_MORE = BASE_URL + "/ball/more_info");
		urls.put("user_agreement", FTSDK_USER_AGREEMENT = BASE_URL + "/other/user_agreement");
		urls.put("game_url", H5_GAME_URL = BASE_URL + "/h5/game_url");
		urls.put("game_role", SDK_GAME_ROLE = BASE_URL + "/info/game_role");
	}
}
