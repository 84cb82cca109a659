/*
 * Loads bitmaps from a file path or an http(s) URL on a fixed pool of POLL_MAX_LOADIMAGE_NUM
 * threads, so extra requests wait in a queue. Results go into a static cache of soft references
 * keyed by the exact path string. The garbage collector may clear these under memory pressure,
 * after which the next request loads the image again.
 */
package com.talroto.sdk.msdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talroto.sdk.msdk.model.SDKConstant;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from an http(s) URL or a local file off the main thread and keeps them in a memory
 * cache shared by all loaders.
 */
public class AsyncImageLoader {

	/**
	 * Guarded by synchronizing on the map itself, since worker threads write to it while callers
	 * read.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(SDKConstant.POLL_MAX_LOADIMAGE_NUM);
	private final Handler handler;

	public AsyncImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Returns the cached bitmap at once; otherwise returns null and hands the bitmap to callback on
	 * the main thread once it is loaded. An empty path loads nothing.
	 */
	public Bitmap loadDrawable(final String imagePath, final ImageView imageView, final ImageCallback callback) {
		if (TextUtils.isEmpty(imagePath)) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> cached = imageCache.get(imagePath);
			if (cached != null && cached.get() != null) {
				return cached.get();
			}
		}
		// Two misses for the same path before either finishes load it twice; the later put
		// replaces the earlier entry.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImage(imagePath);
				if (bitmap == null) {
					LogUtil.e("图片加载失败：" + imagePath);
					// On failure the callback is never called, so a caller waiting on it hears
					// nothing.
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imagePath, new SoftReference<>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// imageView is passed through untouched, so the callback can check that
						// the view still wants this path.
						callback.imageLoaded(bitmap, imageView, imagePath);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap loadImage(String imagePath) {
		if (!imagePath.startsWith("http://") && !imagePath.startsWith("https://")) {
			return BitmapFactory.decodeFile(imagePath);
		}
		try (InputStream in = new URL(imagePath).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl);
	}
}
