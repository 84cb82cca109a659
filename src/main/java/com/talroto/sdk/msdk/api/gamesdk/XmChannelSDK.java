/*
 * Implements Platform's channel hooks on top of the MiCommplatform game-center SDK. Init records
 * user agreement and reports success at once. Login runs miLogin and, on code 0, sends uid and
 * session to the server through loginSuccessCallback on the UI thread. Pay reads cpOrderId and
 * amount from the server's channel data, starts miUniPay and maps its result codes onto the given
 * listener. The latest order id is kept in a static field that fahuo and budan read.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.api.callback.MLoginListener;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.GameUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XmChannelSDK extends Platform {

    private static final String TAG ="mi ----------------> ";
    /**
     * Set by every payPlatform call, so it holds only the most recent order; fahuo and budan
     * return at once while it is null or empty.
     */
    private static String orderId;

    public XmChannelSDK(Context context, InitParams initParams, SDKResultListener listener) {
        super(context, initParams, listener);
    }
    @Override
    protected void initPlatform(Context context, SDKResultListener listener) {
        // Success is reported straight after onUserAgreed with an empty Bundle; this method has no
        // failure path.
        MiCommplatform.getInstance().onUserAgreed(context);
		listener.onSuccess(new Bundle());
    }

    @Override
    protected void loginPlatform(final Context context, final SDKResultListener listener) {
        // Assigns the static field again so that loginToServer, which reads the static field
        // rather than this parameter, reports to this listener.
        loginListener=listener;
        LogUtil.noDebug(TAG+"开始调用渠道SDK的登录");
        // context must be an Activity, otherwise the cast throws ClassCastException.
        MiCommplatform.getInstance().miLogin((Activity) context,
                new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code,
                                                   MiAccountInfo accountInfo) {
                        Log.i(TAG,"login code:"+code);
                        // Code 0 goes on to server verification, -18006 calls nothing, -12 becomes
                        // 205 "取消登录", and any other code becomes 207.
                        switch (code) {
                            case 0:
                                String uid = accountInfo.getUid();
                                String sessionId=accountInfo.getSessionId();
                                loginToServer(uid,sessionId);
                                break;
                            case -18006:
                                //不回调
                                break;
                            case -12:
                                listener.onFail(205,"取消登录");
                                break;
                            default:
                                listener.onFail(207,"登录失败");
                                break;
                        }

                    }
                });

    }
    private void loginToServer(final String uid, final String session) {
        // Uses the static context stored at construction rather than the one passed to login, so
        // that context must also be an Activity.
        Activity activity= (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap=new HashMap<>();
                hashMap.put("uid",uid);
                hashMap.put("session",session);
                //将uid和session交给服务端验证
                String json= GameUtils.mapToJson(hashMap);
                loginSuccessCallback(context, json, loginListener, new MLoginListener() {
                    @Override
                    public void data(String oauth, String uinfo) {
                        LogUtil.noDebug(TAG + "小米 渠道SDK登陆成功之后与服务端验证 data : "+ oauth+"\n uinfo : "+uinfo);
                    }
                });
            }
        });
    }
    @Override
    public void logout(final Context context, final SDKResultListener listener) {
        super.logout(context, listener);
        LogUtil.noDebug(TAG+"开始调用SDK的登出 ");
        // Reports success at once with an empty Bundle; the channel SDK is not called.
        listener.onSuccess(new Bundle());
    }

    @Override
    protected void payPlatform(final Context context,final MPayInfo mPayInfo, String data, final SDKResultListener payResultListener) {
        LogUtil.noDebug(TAG+"支付"+XmChannelSDK.getChannelConfig(context,"appid"));
        try {
            // data is the cch_data string and must contain cpOrderId and amount. On a
            // JSONException the stack trace is printed and payResultListener is never called.
            JSONObject jsonObject = new JSONObject(data);
            String payOrderId=jsonObject.getString("cpOrderId");
            // amount is read as an int and passed to MiBuyInfo unchanged.
            int amount=jsonObject.getInt("amount");
            orderId=payOrderId;
            MiBuyInfo miBuyInfo=new MiBuyInfo();
            miBuyInfo.setCpOrderId(payOrderId);
            // The game's dext value is passed through as the channel's cpUserInfo.
            miBuyInfo.setCpUserInfo(mPayInfo.getDext());
            miBuyInfo.setAmount(amount);
            Bundle mBundle = new Bundle();
            miBuyInfo.setExtraInfo(mBundle);
            MiCommplatform.getInstance().miUniPay((Activity) context, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    // Code 0 reports success, -18004 becomes 206 "取消支付", -18006 calls nothing, and
                    // any other code becomes 208 with the code in the message, e.g. -1 gives
                    // "支付失败, 渠道Code :-1".
                    switch (code) {
                        case 0: {
                            //渠道支付成功，走服务端校验
                            payResultListener.onSuccess(new Bundle());
                        }
                        break;
                        case -18004:
                            payResultListener.onFail(206,"取消支付");
                            break;
                        case -18006:
                            //不回调
                            break;
                        default: {
                            payResultListener.onFail(208,"支付失败, 渠道Code :"+code);
                        }
                        break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(final Context context, final SDKResultListener exitResultListener) {
        super.exit(context, exitResultListener);
        LogUtil.noDebug(TAG+"开始调用SDK的退出游戏 ");
        MiCommplatform.getInstance().miAppExit((Activity) context,
                new OnExitListner() {

                    @Override
                    public void onExit(int code) {
                        Log.i(TAG, "code:"+code);
                        // Only code 10001 reports success and ends the process; any other code
                        // leaves the listener uncalled and the game running.
                        if (code == 10001) {
                            exitResultListener.onSuccess(new Bundle());
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
    }
    /**
     * Reports the stored order to the channel as delivered, with delivery set to true and a
     * success message.
     */
    private void fahuo(){
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        MiReportOrder payOrderInfo=new MiReportOrder();
        payOrderInfo.setCpOrderId(orderId);
        payOrderInfo.setDelivery(true);
        payOrderInfo.setErrMsg("发货成功");
        MiCommplatform.getInstance().miReportOrder(payOrderInfo);
    }
    /**
     * Queries the channel for the stored order's status; both the result and an error are only
     * logged.
     */
    private void budan(){
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        MiCommplatform.getInstance().queryOrderStatus(orderId, new QueryOrderCallback() {
            @Override
            public void queryResult(String data) {
                Log.i("devtester", "订单状态 ::" + data);
            }
            @Override
            public void onError(int code) {
                Log.i("devtester", "查询订单状态失败");
            }
        });
    }
}
