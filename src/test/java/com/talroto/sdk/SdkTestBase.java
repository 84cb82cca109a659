/*
 * Before each test a new local HTTP server starts on a free port, ApiUrl.BASE_URL is set to it and
 * a resumed Activity is built; after each test the server stops. Tests use await to keep turning
 * the main looper until a condition holds. They use init to run MSDKManager.init as a game would,
 * with every callback collected in a Result.
 */
package com.talroto.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.talroto.sdk.http.api.ApiUrl;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.module.MSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

/** Each test runs against a fresh stand-in server, with the SDK pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected SdkServer server;
	protected Activity activity;

	@Before
	public void startServer() throws Exception {
		server = new SdkServer();
		// The field is static, so it is set before any SDK call and each test's requests reach
		// that test's own server.
		ApiUrl.BASE_URL = server.getBaseUrl();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until condition holds, while requests go to the server. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// There is a ten-second limit; each round sleeps 5 ms so request threads can progress,
		// then idles the main looper to run whatever they posted.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Inits the SDK as a game does and returns what the listener heard. */
	protected Result init() throws InterruptedException {
		Result result = new Result();
		MSDKManager.init(activity, result);
		await(result::called);
		return result;
	}

	/** Records each callback: "success", or the code and message. */
	public static class Result implements SDKResultListener {
		public final List<String> calls = new ArrayList<>();
		public Bundle bundle;

		@Override
		public void onSuccess(Bundle bundle) {
			this.bundle = bundle;
			calls.add("success");
		}

		@Override
		public void onFail(int errorCode, String msg) {
			calls.add(errorCode + " " + msg);
		}

		public boolean called() {
			return !calls.isEmpty();
		}
	}
}
