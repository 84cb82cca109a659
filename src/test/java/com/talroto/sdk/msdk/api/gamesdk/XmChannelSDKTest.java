/*
 * Tests the channel adapter XmChannelSDK against the local server and MiCommplatform. Each test
 * first runs a full SDK init and builds a fresh adapter. Login, pay and role calls then reach the
 * server, whose recorded requests the tests read, and pay results are also checked through
 * MiCommplatform's order query. The after-hook clears the SwitchGame delegate so that a proxy set
 * by one test cannot receive another test's orders.
 */
package com.talroto.sdk.msdk.api.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.talroto.sdk.SdkTestBase;
import com.talroto.sdk.gamesdk.SwitchGame;
import com.talroto.sdk.msdk.api.GameSDKInterface;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.model.pay.MPayInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmChannelSDKTest extends SdkTestBase {

	private XmChannelSDK sdk;

	@Before
	public void initSdk() throws Exception {
		// Init must succeed first, since it stores the appid and the server URLs that login and
		// pay use.
		assertEquals(List.of("success"), init().calls);
		sdk = new XmChannelSDK(activity, new InitParams(), new Result());
	}

	@After
	public void unregisterSwitchedSdk() {
		SwitchGame.getInstance().setSdkInterface(null);
	}

	private Result login() throws InterruptedException {
		Result result = new Result();
		sdk.login(activity, result);
		await(result::called);
		return result;
	}

	private MPayInfo order() {
		MPayInfo payInfo = new MPayInfo();
		payInfo.setCp_order_id("cp-1");
		payInfo.setProduct_name("60钻石");
		payInfo.setAmount(600);
		return payInfo;
	}

	private Result pay(MPayInfo payInfo) throws InterruptedException {
		Result result = new Result();
		sdk.pay(activity, payInfo, result);
		await(result::called);
		return result;
	}

	/** What the Xiaomi stand-in knows of an order. */
	private static JSONObject xiaomiOrder(String cpOrderId) throws Exception {
		// A one-slot array holds the callback's result and is read right after the call, so only a
		// synchronous answer counts; null means there was none.
		final String[] data = {null};
		MiCommplatform.getInstance().queryOrderStatus(cpOrderId, new QueryOrderCallback() {
			@Override
			public void queryResult(String result) {
				data[0] = result;
			}

			@Override
			public void onError(int code) {
			}
		});
		return data[0] == null ? null : new JSONObject(data[0]);
	}

	@Test
	public void loginSavesTheServerTokenAndReportsIt() throws Exception {
		Result result = login();
		assertEquals(List.of("success"), result.calls);
		String token = result.bundle.getString(SDKConstant.LOGIN_TOKEN);
		assertEquals(token, LoginDataConfig.getLoginToken(activity));
		assertTrue(SDKConstant.isLoginYQSDK);
		Map<String, String> sent = server.received("/api/channel_login").get(0);
		assertEquals("2001", sent.get("appid"));
		// The server issues a token only when the data JSON has both uid and session.
		assertTrue(new JSONObject(sent.get("data")).getString("session").length() > 0);
	}

	@Test
	public void logoutSucceeds() {
		Result result = new Result();
		sdk.logout(activity, result);
		assertEquals(List.of("success"), result.calls);
	}

	@Test
	public void paidOrderHandsTheServerOrderToXiaomi() throws Exception {
		login();
		// answerNextPay(0) comes before the pay that must succeed; the second pay below has no
		// such call and must fail with MiCommplatform.PAY_UNPAID in its message.
		MiCommplatform.getInstance().answerNextPay(0);
		MPayInfo payInfo = order();
		assertEquals(List.of("success"), pay(payInfo).calls);
		assertEquals("600", server.received("/api/order_center").get(0).get("amount"));
		// pay fills in the server's order number (getMoid), and MiCommplatform must hold a paid
		// order of 600 under it, matching the cch_data the server built.
		JSONObject xiaomi = xiaomiOrder(payInfo.getMoid());
		assertEquals(600, xiaomi.getInt("amount"));
		assertEquals("paid", xiaomi.getString("status"));

		assertEquals(List.of("208 支付失败, 渠道Code :" + MiCommplatform.PAY_UNPAID), pay(order()).calls);
	}

	@Test
	public void flagOneRoutesTheOrderToTheSwitchedSdk() throws Exception {
		// Flag 1 in the server's cdata is expected to send the order to the SwitchGame delegate
		// instead of MiCommplatform.
		server.payFlag = "1";
		final List<MPayInfo> switched = new ArrayList<>();
		// The proxy answers every GameSDKInterface call by recording args[1] and reporting success
		// to args[2], matching pay(activity, payInfo, listener).
		SwitchGame.getInstance().setSdkInterface((GameSDKInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {GameSDKInterface.class}, (proxy, method, args) -> {
					switched.add((MPayInfo) args[1]);
					((SDKResultListener) args[2]).onSuccess(new Bundle());
					return null;
				}));
		login();
		MPayInfo payInfo = order();
		assertEquals(List.of("success"), pay(payInfo).calls);
		assertEquals(List.of(payInfo), switched);
		assertEquals(null, xiaomiOrder(payInfo.getMoid()));
	}

	@Test
	public void roleAndFailureReportsReachTheServer() throws Exception {
		HashMap<String, String> role = new HashMap<>();
		role.put(SDKConstant.SUBMIT_ROLE_ID, "r1");
		role.put(SDKConstant.SUBMIT_ROLE_LEVEL, "12");
		sdk.upgradeRoleInfo(activity, role);
		await(() -> !server.received("/api/role_info").isEmpty());
		Map<String, String> sent = server.received("/api/role_info").get(0);
		assertEquals("up_level", sent.get("action"));
		assertEquals("r1", sent.get("roleId"));
		assertEquals("12", sent.get("roleLevel"));

		Result initListener = new Result();
		// A fresh adapter: its listener already holds the constructor's success, and onInitFail
		// adds 209 with the message and posts an init error log.
		sdk = new XmChannelSDK(activity, new InitParams(), initListener);
		sdk.onInitFail("网络异常");
		assertEquals(List.of("success", "209 网络异常"), initListener.calls);
		await(() -> !server.received("/api/sdk_errlog").isEmpty());
		assertEquals("init", server.received("/api/sdk_errlog").get(0).get("type"));
		assertEquals("网络异常", server.received("/api/sdk_errlog").get(0).get("error"));
	}

	@Test
	public void exitConfirmedByXiaomiSucceedsAndEndsTheProcess() {
		Result result = new Result();
		sdk.exit(activity, result);
		assertEquals(List.of("success"), result.calls);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void lifecycleCallsAreOnlyLogged() {
		sdk.setBackToLoginListener(new Result());
		sdk.onResume(activity);
		sdk.onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("talroto_sdk")) {
			logged.add(item.msg);
		}
		assertTrue(logged.containsAll(List.of("Platform--->setBackToLoginListener", "Platform--->onResume",
				"Platform--->onRequestPermissionsResult")));
	}

	@Test
	public void payWithoutTokenOnlyShowsAToast() throws Exception {
		Result result = new Result();
		sdk.pay(activity, order(), result);
		// No callback is expected, so await cannot be used; a fixed sleep and one looper pass give
		// any background work time to show before the test asserts that nothing happened.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请登录之后再发起支付", ShadowToast.getTextOfLatestToast());
		assertTrue(result.calls.isEmpty());
		assertTrue(server.received("/api/order_center").isEmpty());
	}

	@Test
	public void secondPayWhileAnOrderIsPendingIsDropped() throws Exception {
		login();
		Result second = new Result();
		Result first = new Result();
		// Both pays start before the looper runs; only the first may reach the server, and the
		// second's listener stays silent.
		sdk.pay(activity, order(), first);
		sdk.pay(activity, order(), second);
		await(first::called);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.calls.isEmpty());
		assertEquals(1, server.received("/api/order_center").size());
	}

	@Test
	public void refusedOrUnsentOrderGives208() throws Exception {
		login();
		MPayInfo payInfo = order();
		// A token the server never issued makes order_center answer 401; the SDK passes the
		// server's message on after 208 and also toasts it.
		payInfo.setAccess_token("stale");
		assertEquals(List.of("208 登录已失效，请重新登录"), pay(payInfo).calls);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

		server.stop();
		assertTrue(pay(order()).calls.get(0).startsWith("208 网络请求失败"));
	}

	@Test
	public void cancelledXiaomiLoginGives205() throws Exception {
		// A cancelled channel login must stop before the server is asked for a token.
		MiCommplatform.getInstance().answerNextLogin(-12);
		assertEquals(List.of("205 取消登录"), login().calls);
		assertTrue(server.received("/api/channel_login").isEmpty());
	}
}
