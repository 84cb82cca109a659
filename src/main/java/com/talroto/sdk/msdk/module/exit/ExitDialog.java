/*
 * Shows the exit prompt as a dialog built from layout resources looked up by name. Its image comes
 * from ExitManager.exitBean, which the init response handling fills from the server's exit
 * section, so that bean must be set before the dialog is shown. Tapping the image opens its link
 * in a viewer activity. The exit button closes the dialog, clears the SDK login flag and calls the
 * host's ExitCallBack, while the other button only closes the dialog.
 */
package com.talroto.sdk.msdk.module.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.model.exit.ExitBean;
import com.talroto.sdk.msdk.utils.AsyncImageLoader;
import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;

@SuppressWarnings("deprecation")
public class ExitDialog extends Dialog {

	private AsyncImageLoader imageLoader;
	private String mBbsUrl;
	private RelativeLayout bg;
	private String mPackageName;
	private Drawable mImg;
	private ExitBean mExitBean;
	private String mImgPath;
	private String mImgUrl;

	public ExitDialog(Context context, ExitCallBack callback) {
		// The theme id is resolved from its resource name and type at runtime, so the resources
		// must ship under these exact names.
		super(context, LayoutUtil.getIdByName("sim_common_Mdialog", "style", context));
		this.context = context;
		imageLoader = new AsyncImageLoader(context);
		mCallback = callback;
	}

	private Context context;
	private ExitCallBack mCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View curView = LayoutUtil.inflate(context, "sim_exit_dialog");
		ImageView resImage = curView.findViewById(LayoutUtil.getIdByName("sim_img_exit_res", "id", context));
		TextView exitGameButton = curView.findViewById(LayoutUtil.getIdByName("sim_btn_exit_game", "id", context));
		TextView enterBBSButton = curView.findViewById(LayoutUtil.getIdByName("sim_btn_enter_bbs", "id", context));
		bg = curView.findViewById(LayoutUtil.getIdByName("sim_exit_bg", "id", context));

		// Reads the shared bean set by the init response handling; if no exit section has arrived
		// yet this is null and the getters below fail.
		mExitBean = ExitManager.exitBean;
		mImgPath = mExitBean.getImgPath();
		mImgUrl = mExitBean.getImgUrl();
		
		if (resImage == null) {
			LogUtil.e("exitResImg");
		}

		if (mImg == null || resImage == null) {
			// no preset drawable: load the exit image asynchronously from its path
			Bitmap cachedBitmap = imageLoader.loadDrawable(mImgPath, resImage, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl) {
					imageView.setImageBitmap(bitmap);
				}
			});

			// A non-null return from loadDrawable is shown at once; otherwise the view is filled
			// later by the callback, which sets the bitmap on the view passed back to it.
			if (cachedBitmap != null) {
				resImage.setImageBitmap(cachedBitmap);
			}
		} else {
			resImage.setImageDrawable(mImg);
		}

		resImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty link makes a tap on the image do nothing; otherwise the URL is wrapped
				// in an ACTION_VIEW intent and started from the dialog's context.
				if(mImgUrl.equals("") || mImgUrl==""){
					return;
				}
				Uri uri = Uri.parse(mImgUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

		exitGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed and the login flag cleared before the host's exit
				// callback runs, so anything the callback reads already sees the flag as false.
				dismiss();
				SDKConstant.isLoginYQSDK = false;
				mCallback.exit();
			}
		});

		enterBBSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog and logs; no callback is made.
				dismiss();
				LogUtil.w("继续游戏");
				dismiss();
			}
		});
		setContentView(curView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public interface ExitCallBack {
		public void exit();
	}
}
