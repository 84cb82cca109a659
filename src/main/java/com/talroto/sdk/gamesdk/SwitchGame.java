/*
 * Holds one process-wide GameSDKInterface that the game registers, and forwards pay calls to it
 * unchanged.
 */
package com.talroto.sdk.gamesdk;

import android.content.Context;

import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

/**
 * The game's own SDK that takes the orders whose cdata flag is "1"; the game registers it.
 */
public class SwitchGame {

	private static final SwitchGame instance = new SwitchGame();
	private GameSDKInterface sdkInterface;

	public static SwitchGame getInstance() {
		return instance;
	}

	public GameSDKInterface getSdkInterface() {
		return sdkInterface;
	}

	public void setSdkInterface(GameSDKInterface sdkInterface) {
		this.sdkInterface = sdkInterface;
	}

	/**
	 * setSdkInterface must have run first; until then the field is null and this call throws
	 * NullPointerException.
	 */
	public void switchPay(Context context, MPayInfo payInfo, SDKResultListener listener) {
		sdkInterface.pay(context, payInfo, listener);
	}
}
