/* Stand-in for the Xiaomi game center SDK's order status callback (see MiCommplatform). */
package com.xiaomi.gamecenter.sdk.pay;

public interface QueryOrderCallback {
    void queryResult(String data);

    void onError(int code);
}
