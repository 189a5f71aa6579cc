/*
 * Downloads a picture on a background thread and shows it on a view from the main thread.
 * DisplayImage queues each request on a two-thread pool, so at most two run at once and later ones
 * wait.
 */
package in.aes.app.mobiusivibe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images through Utility.getData on a background thread and shows each on its view.
 * A failed fetch leaves the view as it was.
 */
public class ImageLoader {

	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap;
					InputStream in = Utility.getData(url);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Closing in finally releases the response stream even when decoding
						// throws.
						in.close();
					}
					if (bitmap != null) {
						// Views may only be changed on the main thread, hence the post through the
						// handler bound to the main looper.
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					Log.e("ImageLoader", "Failed to load " + url, e);
				}
			}
		});
	}
}
