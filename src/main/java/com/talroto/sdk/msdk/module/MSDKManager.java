/*
 * Starts the SDK for a game and shows the update and notice dialogs. init runs its steps strictly
 * in sequence: load the game config, request the policy, then request init data only after
 * handlePolicyRsp succeeds. Each step therefore sees the previous one's results. All callbacks
 * arrive on the main thread, because FTHttpClient posts them there.
 */
package com.talroto.sdk.msdk.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import com.talroto.sdk.http.api.ApiUrl;
import com.talroto.sdk.http.api.HttpManager;
import com.talroto.sdk.http.api.ResponseData;
import com.talroto.sdk.http.api.client.FTHttpClient;
import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.download.ApkDownloadManager;
import com.talroto.sdk.msdk.model.download.DownloadFileBean;
import com.talroto.sdk.msdk.module.init.GetGameConfig;
import com.talroto.sdk.msdk.module.init.MInitHandle;
import com.talroto.sdk.msdk.utils.ToastUtils;

import java.io.File;

/**
 * The game's entry to the SDK's init, and the dialogs that the init data asks for.
 */
public class MSDKManager {

	/**
	 * 初始化：读取游戏配置，再请求政策信息和初始化数据。listener hears one success, or 211 when a
	 * request fails.
	 */
	public static void init(final Activity activity, final SDKResultListener listener) {
		// Runs before any request is built, so whatever config it loads is in place for the
		// requests below.
		new GetGameConfig(activity, listener);
		// Rebuilds the URLs from the game's BASE_URL; without it, the fields keep whatever
		// BASE_URL held when ApiUrl first loaded.
		ApiUrl.applyBaseUrl();
		final HttpManager httpManager = new HttpManager(activity);
		httpManager.policyRequest(new FTHttpClient.OpenCallBack() {
			@Override
			public void onFail(int errorCode, String msg) {
				// A network failure in either request is reported as 211; a failure from
				// handlePolicyRsp keeps its own code.
				listener.onFail(211, msg);
			}

			@Override
			public void onSuccess(ResponseData responseData) {
				MInitHandle.handlePolicyRsp(activity, responseData, new SDKResultListener() {
					@Override
					public void onSuccess(Bundle bundle) {
						httpManager.initRequest(new FTHttpClient.OpenCallBack() {
							@Override
							public void onFail(int errorCode, String msg) {
								listener.onFail(211, msg);
							}

							@Override
							public void onSuccess(ResponseData responseData) {
								MInitHandle.handleInitRsp(activity, responseData, listener);
							}
						});
					}

					@Override
					public void onFail(int errorCode, String msg) {
						listener.onFail(errorCode, msg);
					}
				});
			}
		});
	}

	/**
	 * 更新提示：更新按钮下载并安装新包，强制更新时不能取消
	 */
	public static void showUpdateDialog(final Context context, boolean isForce, String message, final String apkUrl, String apkVer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + apkVer)
				.setMessage(message)
				.setCancelable(!isForce)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApkDownloadManager downloadManager = new ApkDownloadManager(context);
						downloadManager.setDownloadListener(new ApkDownloadManager.ApkDownloadListener() {
							@Override
							public void onDownloadFailure(int errorCode, String apkName, String errorMessage) {
								ToastUtils.showToast(context, errorMessage);
							}

							@Override
							public void onDownloadComplete(DownloadFileBean apkBean) {
								// Installs from the local path the download manager reports, not
								// from apkUrl.
								ApkDownloadManager.installApk(context, new File(apkBean.getFileLocalPath()));
							}
						});
						downloadManager.download(apkUrl);
					}
				});
		// A forced update has no dismiss button and cannot be cancelled, so the player can only
		// pick update. Tapping an AlertDialog button also dismisses the dialog.
		if (!isForce) {
			builder.setNegativeButton("稍后再说", null);
		}
		builder.show();
	}

	/**
	 * 公告：WebView 显示 url；isForce 时只有关闭按钮能关闭
	 */
	public static void showNoticeDialog(Context context, String url, boolean isForce) {
		WebView webView = new WebView(context);
		webView.loadUrl(url);
		new AlertDialog.Builder(context)
				.setView(webView)
				.setPositiveButton("关闭", null)
				.setCancelable(!isForce)
				.show();
	}
}
