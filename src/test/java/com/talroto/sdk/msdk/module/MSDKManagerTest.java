/*
 * Tests SDK init and the pieces it configures, against the local server with Robolectric shadows.
 * Each test shapes the server's replies through policyNotice, initSections, knownAppId or stop(),
 * then runs init. It then reads what the SDK stored in static state, preferences and config
 * classes, or the dialogs, toasts and started intents the shadows captured. The download tests
 * drive ApkDownloadManager directly, with a shadow that refuses every download for the fallback
 * case.
 */
package com.talroto.sdk.msdk.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.talroto.sdk.SdkTestBase;
import com.talroto.sdk.http.api.ApiUrl;
import com.talroto.sdk.msdk.api.Platform;
import com.talroto.sdk.msdk.api.gamesdk.XmChannelSDK;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.download.ApkDownloadManager;
import com.talroto.sdk.msdk.model.download.DownloadFileBean;
import com.talroto.sdk.msdk.model.init.InitParams;
import com.talroto.sdk.msdk.model.init.SDKDataConfig;
import com.talroto.sdk.msdk.module.exit.ExitManager;
import com.talroto.sdk.msdk.module.init.GetGameConfig;
import com.talroto.sdk.msdk.utils.SDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MSDKManagerTest extends SdkTestBase {

	/**
	 * Builds an info section offering apkVer from a URL on this server; flag "2" marks the forced
	 * update used by the two update tests.
	 */
	private JSONObject update(String flag, String apkVer) throws Exception {
		return new JSONObject().put("update", new JSONObject().put("flag", flag)
				.put("apk_url", server.getBaseUrl() + "/game.apk").put("tips", "新版本").put("apk_ver", apkVer));
	}

	@Test
	public void initAppliesPolicyAndInitDataAndReportsOneSuccess() throws Exception {
		// The notice goes out inside the Base64 policy data; init must copy its notice text and
		// privacy_policy URL into SDKConstant and turn isShowPolicy on.
		server.policyNotice = new JSONObject().put("flag", 1).put("notice", "隐私提示")
				.put("user_agreement", "https://user.test/").put("privacy_policy", "https://policy.test/");
		server.initSections.put("cdata", new JSONObject().put("flag", "1"));
		server.initSections.put("info", new JSONObject().put("exit",
				new JSONObject().put("flag", 1).put("img", "/exit.png").put("url", "https://bbs.test/")));
		Result result = init();
		// One more looper pass after the success callback, so work the SDK posted after reporting
		// success has run before stored state is checked.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("success"), result.calls);
		assertEquals("2001", SDKDataConfig.getAppId(activity));
		assertTrue(SDKConstant.isShowPolicy);
		assertEquals("隐私提示", SDKConstant.policyTips);
		assertEquals("https://policy.test/", SDKConstant.policyUrl);
		// The api section of the init reply replaced the default URLs, so orders go to this
		// server.
		assertEquals(server.getBaseUrl() + "/api/order_center", ApiUrl.SDK_PAY_ORDER);
		assertEquals("1", activity.getSharedPreferences(SDKConstant.FT_PREFS, 0).getString(SDKConstant.FT_GAME_CDATA, null));
		assertEquals("/exit.png", ExitManager.exitBean.getImgPath());
		assertEquals("https://bbs.test/", ExitManager.exitBean.getImgUrl());

		Result channel = new Result();
		// After a successful init, a new channel adapter reports success to its listener at once,
		// with no looper pass.
		new XmChannelSDK(activity, new InitParams(), channel);
		assertEquals(List.of("success"), channel.calls);
	}

	@Test
	public void forcedUpdateForANewerVersionCannotBeCancelled() throws Exception {
		// The test expects 1.0.1 to count as newer than the app's own version, and 1.0 in the next
		// test as equal, so only the newer one opens the non-cancelable dialog.
		server.initSections.put("info", update("2", "1.0.1"));
		init();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void updateForTheSameVersionShowsNothing() throws Exception {
		server.initSections.put("info", update("2", "1.0"));
		init();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void activeFlagOneShowsTheNotice() throws Exception {
		// flag1 "1" is expected to open a cancelable dialog whose WebView loads url1.
		server.initSections.put("info", new JSONObject().put("active", new JSONObject().put("flag1", "1")
				.put("flag2", "0").put("url1", "https://notice.test/").put("url2", "")));
		init();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).isCancelable());
		WebView webView = (WebView) shadowOf(dialog).getView();
		assertEquals("https://notice.test/", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void policyDialogAgreeAndDisagreeReachTheListener() {
		Platform platform = new XmChannelSDK(activity, new InitParams(), new Result());
		Result agree = new Result();
		platform.showPolicyView(activity, "key", agree);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Each click is followed by a looper pass so the dialog's handlers run: agreeing dismisses
		// and reports success, and disagreeing reports 209.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("success"), agree.calls);

		Result disagree = new Result();
		platform.showPolicyView(activity, "key", disagree);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("209 不同意隐私政策"), disagree.calls);
	}

	@Test
	public void channelConfigComesFromSDKmultiInfo() {
		// The appid value must match the test app's channel configuration; a key it lacks gives
		// null.
		assertEquals("2882303761500000001", Platform.getChannelConfig(activity, "appid"));
		assertNull(Platform.getChannelConfig(activity, "absent"));
	}

	@Test
	public void apkDownloadRefusesAnEmptyUrlAndReportsOnlyASuccessfulDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final List<Integer> failures = new ArrayList<>();
		final List<String> completed = new ArrayList<>();
		ApkDownloadManager manager = new ApkDownloadManager(activity);
		manager.setDownloadListener(new ApkDownloadManager.ApkDownloadListener() {
			@Override
			public void onDownloadFailure(int errorCode, String apkName, String errorMessage) {
				failures.add(errorCode);
			}

			@Override
			public void onDownloadComplete(DownloadFileBean apkBean) {
				completed.add(apkBean.getFileName());
			}
		});
		manager.download("");
		// An empty URL fails at once and enqueues nothing, which is why getRequest(0) below is the
		// second download's request.
		assertEquals(List.of(ApkDownloadManager.ApkDownloadListener.ERROR_URL_UNAVAILABLE), failures);

		manager.download(server.getBaseUrl() + "/game-1.1.apk?c=1");
		final boolean[] queried = {false};
		await(() -> {
			// The progress callback firing shows the download was registered under the file name
			// from the URL path, without the query string.
			manager.queryDownloadProgress("game-1.1.apk", (downloadSize, totalSize) -> queried[0] = true);
			return queried[0];
		});
		assertEquals("开始下载！", ShadowToast.getTextOfLatestToast());

		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		// The completion broadcast uses id 0, matching getRequest(0); with STATUS_FAILED the
		// listener must not be told, and only after STATUS_SUCCESSFUL does onDownloadComplete get
		// the file name.
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		activity.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(completed.isEmpty());

		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(done);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("game-1.1.apk"), completed);
	}

	@Test
	public void installHandsTheInstallerAReadableContentUri() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(ApkDownloadManager.getSDPath(), "game-1.3.apk");
		Files.write(apk.toPath(), "apk".getBytes());
		ApkDownloadManager.installApk(activity, apk);
		// The installer must get a content URI with the APK MIME type, and reading that URI back
		// through the content resolver must yield the file's bytes.
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("content", install.getData().getScheme());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
			assertEquals("apk", new String(in.readAllBytes()));
		}
	}

	/** A download manager that refuses every request, as when the system's download app is off. */
	@Implements(DownloadManager.class)
	public static class RefusingDownloadManager extends ShadowDownloadManager {
		/**
		 * Throwing from enqueue forces ApkDownloadManager onto its fallback, which
		 * refusedDownloadOpensTheUrlInstead expects to be an ACTION_VIEW intent for the same URL.
		 */
		@Implementation
		protected long enqueue(DownloadManager.Request request) {
			throw new IllegalArgumentException("Unknown URL content://downloads/my_downloads");
		}
	}

	@Test
	@Config(shadows = RefusingDownloadManager.class)
	public void refusedDownloadOpensTheUrlInstead() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = server.getBaseUrl() + "/game-1.2.apk";
		new ApkDownloadManager(activity).download(url);
		final Intent[] started = {null};
		// The assignment inside the condition keeps the intent seen on the poll that succeeds.
		await(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals(url, started[0].getDataString());
	}

	@Test
	public void initFailsWith211WhenTheServerRefusesOrSendsBadData() throws Exception {
		// A notice lacking user_agreement and privacy_policy is expected to fail init with 211 and
		// the parse-failure message.
		server.policyNotice = new JSONObject().put("flag", 1).put("notice", "隐私提示");
		assertEquals(List.of("211 初始化数据解析失败！！"), init().calls);

		server.policyNotice = null;
		// Any other appid is refused with 403 and a message naming the appid sent; the SDK passes
		// that message on after 211 and toasts a fixed error text.
		server.knownAppId = "9999";
		assertEquals(List.of("211 游戏不存在：2001"), init().calls);
		assertEquals("接口返回错误，请联系服务器人员！！", ShadowToast.getTextOfLatestToast());

		server.stop();
		// With the server unreachable, only the 211 code is fixed, not the message.
		assertTrue(init().calls.get(0).startsWith("211 "));
	}

	@Test
	public void gameConfigFallsBackToManifestAndKeepsAStoredMdid() {
		// This wrapper answers getAssets with the system's assets, which lack the game's config
		// file, so GetGameConfig must fall back to the manifest for appid 2001 and CCHID 101 and
		// call no listener.
		Context noAssets = new ContextWrapper(activity) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		Result result = new Result();
		new GetGameConfig(noAssets, result);
		assertTrue(result.calls.isEmpty());
		assertEquals("2001", SDKDataConfig.getAppId(activity));
		assertEquals("101", SDKDataConfig.getCCHID(activity));

		// A stored MDID is returned as is and stays stored.
		SDKDataConfig.putMDID(activity, "555");
		assertEquals("555", new GetGameConfig(activity, result).getMdid());
		assertEquals("555", SDKDataConfig.getMDID(activity));
	}

	@Test
	public void versionComparisonIsNumericPerPart() {
		assertEquals(1, SDKUtils.VersionComparison("1.10", "1.9"));
		assertEquals(-1, SDKUtils.VersionComparison("1.0", "1.0.1"));
		assertEquals(0, SDKUtils.VersionComparison("1.0", "1.0.0"));
	}
}
