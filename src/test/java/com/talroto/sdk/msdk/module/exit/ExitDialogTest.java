/*
 * Tests ExitDialog using the exit section that init stores from the server's info reply. Tapping
 * the image opens the configured link, and sim_btn_enter_bbs only dismisses. sim_btn_exit_game
 * dismisses, clears SDKConstant.isLoginYQSDK and runs the exit callback once. Views are looked up
 * by resource name through LayoutUtil, as the SDK itself does.
 */
package com.talroto.sdk.msdk.module.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.talroto.sdk.SdkTestBase;
import com.talroto.sdk.msdk.model.SDKConstant;
import com.talroto.sdk.msdk.utils.LayoutUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class ExitDialogTest extends SdkTestBase {

	private int exits;

	private ExitDialog showAfterInit(String img, String url) throws Exception {
		server.initSections.put("info", new JSONObject().put("exit",
				new JSONObject().put("flag", 1).put("img", img).put("url", url)));
		init();
		ExitDialog dialog = new ExitDialog(activity, () -> exits++);
		dialog.show();
		return dialog;
	}

	private void click(ExitDialog dialog, String id) {
		dialog.findViewById(LayoutUtil.getIdByName(id, "id", activity)).performClick();
		// Idle the main looper so anything the click handler posted runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheInitImageAndOpensItsLink() throws Exception {
		File image = new File(activity.getCacheDir(), "exit.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real 6×4 PNG, so a width of 6 proves the file at this path was decoded and shown.
			Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ExitDialog dialog = showAfterInit(image.getPath(), "https://bbs.test/");
		ImageView imageView = dialog.findViewById(LayoutUtil.getIdByName("sim_img_exit_res", "id", activity));
		// The drawable appears only after loading finishes, so wait for it.
		await(() -> imageView.getDrawable() != null);
		assertEquals(6, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

		click(dialog, "sim_img_exit_res");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://bbs.test/", intent.getDataString());

		click(dialog, "sim_btn_enter_bbs");
		assertFalse(dialog.isShowing());
		assertEquals(0, exits);

		// Set by hand so that clearing it can only be the exit button's doing.
		SDKConstant.isLoginYQSDK = true;
		dialog.show();
		click(dialog, "sim_btn_exit_game");
		assertFalse(dialog.isShowing());
		assertFalse(SDKConstant.isLoginYQSDK);
		assertEquals(1, exits);
	}

	@Test
	public void emptyLinkOpensNothing() throws Exception {
		ExitDialog dialog = showAfterInit("", "");
		assertTrue(dialog.isShowing());
		click(dialog, "sim_img_exit_res");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
