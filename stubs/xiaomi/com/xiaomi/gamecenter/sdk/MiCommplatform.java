/*
 * Stand-in for the Xiaomi game center SDK's MiCommplatform, a sign-in and billing service that
 * can't be had here. It answers in-process: login gives an account unless a test's own call sets
 * another code, pay answers unpaid unless a test's own call sets it paid or cancelled, exit answers
 * as a player who confirms, and order reports and status queries act on the orders it saw.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class MiCommplatform {

    /** What an order that was not paid answers. */
    public static final int PAY_UNPAID = -1;
    /** The exit code of a player who confirms the exit. */
    public static final int EXIT_CONFIRMED = 10001;

    private static final MiCommplatform instance = new MiCommplatform();

    private boolean userAgreed;
    private int nextLoginCode = 0;
    private int nextPayCode = PAY_UNPAID;
    private final HashMap<String, MiBuyInfo> orders = new HashMap<>();
    private final HashMap<String, String> orderStatus = new HashMap<>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** A test's call: the next login answers code (-12 cancelled, any other non-zero failed). */
    public void answerNextLogin(int code) {
        nextLoginCode = code;
    }

    /** A test's call: the next pay answers code (0 paid, -18004 cancelled). */
    public void answerNextPay(int code) {
        nextPayCode = code;
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
    }

    /** Logging in needs the player's agreement first. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = userAgreed ? nextLoginCode : -1;
        nextLoginCode = 0;
        if (code != 0) {
            listener.finishLoginProcess(code, null);
            return;
        }
        // Unlike the SDK, where the uid is the player's Xiaomi account, this uid is the package
        // name's hash with the sign bit cleared, so every login in one app gets the same uid and
        // only the random session id changes.
        String uid = String.valueOf(activity.getPackageName().hashCode() & 0x7fffffff);
        listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = nextPayCode;
        nextPayCode = PAY_UNPAID;
        orders.put(buyInfo.getCpOrderId(), buyInfo);
        orderStatus.put(buyInfo.getCpOrderId(), code == 0 ? "paid" : "unpaid");
        // Unlike the SDK, which shows its payment screen first, this answers at once and charges
        // nothing.
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    public void miReportOrder(MiReportOrder reportOrder) {
        if (orders.containsKey(reportOrder.getCpOrderId()) && reportOrder.isDelivery()) {
            orderStatus.put(reportOrder.getCpOrderId(), "delivered");
        }
    }

    public void queryOrderStatus(String cpOrderId, QueryOrderCallback callback) {
        MiBuyInfo buyInfo = orders.get(cpOrderId);
        if (buyInfo == null) {
            callback.onError(-1);
            return;
        }
        try {
            callback.queryResult(new JSONObject().put("cpOrderId", cpOrderId)
                    .put("amount", buyInfo.getAmount()).put("status", orderStatus.get(cpOrderId)).toString());
        } catch (JSONException e) {
            callback.onError(-1);
        }
    }
}
