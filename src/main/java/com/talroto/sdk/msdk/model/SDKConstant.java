/*
 * Holds the shared string keys, codes and settings for the SDK. Most are compile-time constants:
 * configuration file names, preference and parameter keys, role-submit field names,
 * verification-code types and the SDK version. The rest are plain mutable public statics, such as
 * policy, login-notice, popup and exit-page settings and the event codes. Other code reassigns
 * these at runtime, so any reader gets the last value written, and the defaults shown ("", "0",
 * false, 0) stay until something sets them.
 */
package com.talroto.sdk.msdk.model;

public class SDKConstant {

    /**
     * Names for the three SDK entry steps: init, login and pay.
     */
    public static final String SDK_INIT="init";
    public static final String SDK_LOGIN="login";
    public static final String SDK_PAY="pay";

    //配置文件
    public static final String FT_GAME_CONFIG = "SDKGame_config.xml";
    /**
     * Names of configuration files and entries. Any stored data written under one of these names
     * is only found again if the string stays the same.
     */
    public static final String MULTI_CONFIG_FILE = "SDKmulti_info";
    public static final String FT_VERSION_CONFIG = "SDKgame_info";
    public static final String FT_GAME_SCUT = "scut";
    public static final String FT_USER_AGENT = "user_agent";

    /**
     * Key names for version, device and signature values. Callers look values up by these exact
     * strings, so renaming a value here orphans anything already stored or sent under the old one.
     */
    public static final String FT_GAME_SVERSION = "sversion";
    public static final String FT_GAME_VERSION = "version";
    public static final String FT_GAME_DEV = "dev";
    public static final String FT_GAME_MAC = "device_mac";
    public static final String FT_GAME_IMEI = "device_imei";
    public static final String FT_GAME_SIGN = "sign";
    public static final String FT_GAME_CDATA = "login_cdata";
    public static final String FT_GAME_TIME = "time";

    //OAID
    public static final String OAID = "oaid";

    // 登录token
    public static final String LOGIN_TOKEN = "login_token";
    /**
     * Keys for the cached login session, grouped with LOGIN_TOKEN above.
     */
    public static final String LOGIN_USERID = "login_userid";
    public static final String LOGIN_UINFO = "login_uinfo";
    public static final String LOGIN_USERNAME = "login_username";


    public static final String USER_ACCOUNTNAME="user_accountname";
    public static final String LOGIN_UTYPE = "login_utype";

    /**
     * The key text is "user_accountpwd", not the constant's name, so look it up by the string when
     * searching stored data.
     */
    public static final String USER_PASSWORD="user_accountpwd";

    public static final String USER_ISLOGIN = "user_islogin";

    /**
     * sd卡缓存路径
     */
    public static final String BITMAP_CACHE = "/simsdk_bitmap/";

    /**
     * Name of the preferences store these keys are read from and written to.
     */
    public static final String FT_PREFS = "simgame_prefs";

    /**
     * Keys for app identity and channel values.
     */
    public static final String GAME_APPID = "appid";
    public static final String GAME_APPKEY = "appkey";
    public static final String GAME_MDID = "mdid";
    public static final String FT_SAVE_IMG = "save_img";

    public static final String GAME_CCHID = "cchid";
    public static final String GAME_APPCCHID = "app_cch_id";

    /**
     * Field names for submitted role data. The string values, not the constant names, are what end
     * up in the submitted data.
     */
    public static final String SUBMIT_PREFECTURE_ID = "prefectureId";
    public static final String SUBMIT_PREFECTURE_NAME = "prefectureName";
    public static final String SUBMIT_SERVER_ID = "serverId";
    public static final String SUBMIT_SERVER_NAME = "serverName";
    public static final String SUBMIT_ROLE_ID = "roleId";
    public static final String SUBMIT_EXTRA = "extra";
    public static final String SUBMIT_ROLE_NAME = "roleName";
    public static final String SUBMIT_ROLE_TYPE = "roleType";
    public static final String SUBMIT_ROLE_LEVEL = "roleLevel";
    /**
     * Key for the action field; the three constants that follow are its allowed values, and
     * "up_level" is the upgrade action.
     */
    public static final String SUBMIT_ACTION_TYPE = "action";
    public static final String SUBMIT_ACTION_CREATE = "create";
    public static final String SUBMIT_ACTION_ENTER = "enter";
    public static final String SUBMIT_ACTION_UPGRADE ="up_level";

    public static final String SUBMIT_VIP = "vip";
    public static final String SUBMIT_POINT = "point";
    public static final String SUBMIT_POWER = "power";
    public static final String SUBMIT_BALANCE = "balance";
    public static final String SUBMIT_TIME_LEVELUP = "timeLevelUp";
    public static final String SUBMIT_TIME_CREATE = "timeCreate";
    public static final String SUBMIT_ROLE_SEX = "roleSex";
    public static final String SUBMIT_CAMP_ID = "campId";
    public static final String SUBMIT_CAMP_NAME = "campName";

    public static final String SUBMIT_PARTY_ID = "partyId";
    public static final String SUBMIT_PARTY_NAME = "partyName";
    public static final String SUBMIT_PARTY_RANK = "partyRank";
    public static final String SUBMIT_PARTY_POSITION = "partyPosition";

    public static final String SUBMIT_CURRENCY_TOTAL = "currencyTotal";

    public static final String SUBMIT_CARRER_LEVEL = "careerLevel";


    /**
     * Verification-code type values, kept as strings. No value "5" is defined here.
     */
    public final static String REG_PHONE_VCODE = "1";
    public final static String BIND_PHONE_VCODE = "2";
    public final static String FIND_PWD_VCODE = "3";
    public final static String CHANGE_PWD_VCODE = "4";
    public final static String LOGIN_BY_PHONE_VCODE = "6";

    /**
     * The SDK's own version string.
     */
    public static final String sdkVersion="2.1.0";

    /**
     * Because this is a static final int, it is inlined into callers at compile time, so changing
     * it means recompiling them.
     */
    public final static int POLL_MAX_LOADIMAGE_NUM = 8;
    
    /**
     * Prefix string kept exactly as written; other code compares against it, so it must not be
     * edited.
     */
    public static final String REPORT_DATA_FLAG = "META-INF/9IENP2B76U-";
    public static final String REPORT_DATA_FLAG_JRTT = "JRTT";
    /**
     * Mutable runtime values; TT_APPID stays 0 and TT_APPNAME stays empty until some other code
     * assigns them.
     */
    public static String TT_APPNAME = "";
    public static int TT_APPID = 0;
    public static boolean isLoginYQSDK = false;

    /**
     * Privacy-policy dialog state. The dialog flag starts false and both URLs start empty until
     * configuration fills them in.
     */
    public static boolean isShowPolicy = false;
    public static String userUrl = "";
    public static String policyUrl = "";
    /**
     * Default consent text, which can be reassigned at runtime like the other non-final fields
     * here.
     */
    public static String policyTips = "感谢您信任并使用本游戏！本游戏服务需联网，申请储存限于读取或储存照片和文件、申请电话状态（读取设备标识信息）权限用于管理用户账号和提供游戏道具购买等服务。点击“同意”即表示您同意上述内容及《隐私政策》与《用户服务协议》。";

    /**
     * Starts true, so the permission request stays on unless something turns it off.
     */
    public static boolean applyPermission = true;

    /**
     * These flags are strings ("0"), not booleans, so callers must compare them with equals rather
     * than test them as true or false.
     */
    public static String isShowSplashImg = "0";
    public static String initSuccessTime = "0";

    //登录相关
    public static String loginNoticeUrl = "";
    public static String loginNoticeFlag = "";

    /**
     * Unlike the fields above, the event codes are not final, so they are read at runtime and can
     * be reassigned.
     */
    public static String EVENT_INIT_FAIL ="1010";
    public static String EVENT_INIT_SUCCESS ="1011";
    public static String EVENT_SHOW_USERREGVIEW ="1021";
    public static String EVENT_SHOW_PHONEREGVIEW ="1031";
    public static String EVENT_SHOW_LOGINVIEW ="1041";
    public static String EVENT_LOGIN_ENTER ="1051";

    public static String EVENT_LOGIN_FAIL ="1060";
    public static String EVENT_LOGIN_SUCCESS ="1061";
    public static String EVENT_ENTER_GAME ="1071";
    public static String EVENT_CLICK_FLOAT ="1081";
    public static String EVENT_PAY_ENTER ="1091";
    public static String EVENT_ORDER_SUCCESS ="1101";
    public static String EVENT_PAY_SUCCESS ="1121";
    public static String EVENT_PAY_FAIL ="1120";
    public static String EVENT_EXIT_ENTER ="1131";

    /**
     * Popup settings that start off ("0") with empty URL and gift code; the field names keep their
     * "popop" spelling.
     */
    public static String popup_game_flag = "0";
    public static String popop_game_url = "";
    public static String popop_game_gift_code = "";

    //退出页配置
    public static String exitImgUrl = "";
    /**
     * Exit-page image and target URL, both empty until configured.
     */
    public static String exitToUrl = "";



}
