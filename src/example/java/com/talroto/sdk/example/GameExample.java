/*
 * Drives the SDK end to end the way a game would, inside a Robolectric test. It starts an
 * SdkServer and points ApiUrl.BASE_URL at it, then runs init, channel init and login, a pay, a
 * role report and exit, in that order. Every callback goes through a printing listener that bumps
 * a shared counter. waitFor pumps the paused main looper until that counter reaches a running
 * total, because FTHttpClient delivers replies by posting to the main looper.
 */
package com.talroto.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.talroto.sdk.http.api.ApiUrl;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.api.gamesdk.XmChannelSDK;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.talroto.sdk.msdk.module.MSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.SdkServer;

/**
 * The game's part, under Robolectric (Android's host here), against the stand-in server and the
 * Xiaomi stand-in: init, channel init, login, pay, a role report and exit, printing each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Running total of callbacks heard. The listeners only run while waitFor idles the main looper
	 * on this test thread, so the counter needs no locking.
	 */
	private int heard;

	private SDKResultListener print(final String job) {
		return new SDKResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				heard++;
				System.out.println(job + " -> onSuccess " + bundle);
			}

			@Override
			public void onFail(int errorCode, String msg) {
				heard++;
				System.out.println(job + " -> onFail " + errorCode + " " + msg);
			}
		};
	}

	/** Runs the main looper, as an app's would run, until `count` callbacks were heard. */
	private void waitFor(int count) throws InterruptedException {
		// The loop allows at most 2000 rounds of 5 ms, about ten seconds plus idling time. On
		// timeout it returns without failing the test, so a missing callback shows only as an
		// absent printed line.
		for (int i = 0; i < 2000 && heard < count; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void playAGame() throws Exception {
		SdkServer server = new SdkServer();
		// Must be set before MSDKManager.init, which rebuilds every URL from BASE_URL before its
		// first request.
		ApiUrl.BASE_URL = server.getBaseUrl();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		MSDKManager.init(activity, print("init"));
		waitFor(1);
		XmChannelSDK sdk = new XmChannelSDK(activity, new InitParams(), print("channel init"));
		sdk.login(activity, print("login"));
		// The counts are cumulative: 3 means init, channel init and login have each answered once.
		waitFor(3);

		MPayInfo payInfo = new MPayInfo();
		payInfo.setCp_order_id("game-order-1");
		payInfo.setProduct_name("60钻石");
		payInfo.setAmount(600);
		sdk.pay(activity, payInfo, print("pay"));
		waitFor(4);

		HashMap<String, String> role = new HashMap<>();
		role.put(SDKConstant.SUBMIT_SERVER_ID, "1");
		role.put(SDKConstant.SUBMIT_ROLE_ID, "10001");
		role.put(SDKConstant.SUBMIT_ROLE_NAME, "勇士");
		sdk.enterGameInfo(activity, role);
		// The role report takes no listener, so the test polls the server's record of that path
		// instead of the callback counter.
		for (int i = 0; i < 2000 && server.received("/api/role_info").isEmpty(); i++) {
			Thread.sleep(5);
		}
		System.out.println("role report -> server received " + server.received("/api/role_info"));

		sdk.exit(activity, print("exit"));
		server.stop();
	}
}
