/*
 * Builds an uncancelable dialog from the policy text and agreement URLs held in SDKConstant, so
 * those must be set before construction. Agree answers success with an empty Bundle, and disagree
 * answers 209.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.SDKConstant;

/**
 * 隐私政策弹框：the policy text from the server with links to the user agreement and the privacy
 * policy; the player agrees or disagrees.
 */
public class SDKPrivacyPolicyDialog extends AlertDialog {

	public SDKPrivacyPolicyDialog(final Context context, final SDKResultListener listener) {
		super(context);
		setTitle("用户协议与隐私政策");
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView tips = new TextView(context);
		// The text and URLs are read once here; changes to SDKConstant after construction do not
		// reach a dialog already built.
		tips.setText(SDKConstant.policyTips);
		content.addView(tips);
		content.addView(link(context, "《用户服务协议》", SDKConstant.userUrl));
		content.addView(link(context, "《隐私政策》", SDKConstant.policyUrl));
		// Padding in pixels: 48 left and right, 24 on top, none below.
		setView(content, 48, 24, 48, 0);
		// The back key and outside taps do nothing, so the listener hears only from one of the two
		// buttons.
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onSuccess(new Bundle());
			}
		});
		setButton(BUTTON_NEGATIVE, "不同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onFail(209, "不同意隐私政策");
			}
		});
	}

	/**
	 * Each link opens its URL with ACTION_VIEW in whatever app handles it.
	 */
	private static TextView link(final Context context, String text, final String url) {
		TextView link = new TextView(context);
		link.setText(text);
		link.setTextColor(0xFF1565C0);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		return link;
	}
}
