/*
 * Codes seen in this SDK: 207 login failure, 209 policy refused, 211 init request failure.
 */
package com.talroto.sdk.msdk.api.callback;

import android.os.Bundle;

/**
 * Result of an SDK call: success with its data, or an error code and message.
 */
public interface SDKResultListener {

	void onSuccess(Bundle bundle);

	void onFail(int errorCode, String msg);
}
