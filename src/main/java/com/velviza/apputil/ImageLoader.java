package com.velviza.apputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Class ImageLoader.
 */
public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	/**
	 * Maps each view to the last URL requested for it. Weak keys let discarded views be collected,
	 * and it is synchronized because worker threads read it.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ExecutorService executorService;
	/**
	 * Handler() binds to the constructing thread's looper. Build this loader on the main thread so
	 * that posted displays touch views there.
	 */
	private Handler handler = new Handler();
	private int defaultImage;
	private MessageLogger logger = MessageLogger.getLoggerInstance();

	/**
	 * Instantiates a new image loader.
	 *
	 * @param context the context
	 */
	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		// At most five downloads run at once. Further requests wait in the queue.
		executorService = Executors.newFixedThreadPool(5);
	}

	/**
	 * Display image.
	 *
	 * @param url the url
	 * @param imageView the image view
	 * @param defaultImage the default image
	 */
	public void displayImage(String url, ImageView imageView, int defaultImage) {
		// This is a single field, so loads that finish later show the default image of the most
		// recent call.
		this.defaultImage = defaultImage;
		// Recording the URL first marks this as the view's newest request. Older in-flight loads
		// for the same view are then dropped.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (url == null) {
				imageView.setImageResource(defaultImage);
			} else {
				queuePhoto(url, imageView);
				imageView.setImageResource(defaultImage);
			}
		}
	}

	/**
	 * Queue photo.
	 *
	 * @param url the url
	 * @param imageView the image view
	 */
	private void queuePhoto(String url, ImageView imageView) {

		ImageToLoad imageToLoad = new ImageToLoad(url, imageView);
		executorService.submit(new PhotosLoader(imageToLoad));

	}

	/**
	 * Gets the bitmap.
	 *
	 * @param url the url
	 * @return the bitmap
	 */
	private Bitmap getBitmap(String url) {
		// The disk cache is tried first. A download is written to the same file and decoded from
		// it, so both paths decode from disk.
		File file = fileCache.getFile(url);

		// from SD cache
		Bitmap bitMap = decodeFile(file);
		if (bitMap != null)
			return bitMap;

		// from web
		try {

			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			try {
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				try {
					copyStream(is, os);
				} finally {
					os.close();
				}
			} finally {
				conn.disconnect();
			}
			bitMap = decodeFile(file);
			return bitMap;

		} catch (Throwable ex) {
			ex.printStackTrace();
			// Throwable is caught so that OutOfMemoryError is handled too. Clearing the memory
			// cache frees space for later loads.
			if (ex instanceof OutOfMemoryError)
				memoryCache.clear();
			else
				file.delete();
			return null;
		}
	}

	/**
	 * Decode file.
	 *
	 * @param file the file
	 * @return the bitmap
	 */
	private Bitmap decodeFile(File file) {

		try {

			BitmapFactory.Options bitMapOptions = new BitmapFactory.Options();
			// This first pass reads only the dimensions and allocates no pixels.
			bitMapOptions.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(file);
			BitmapFactory.decodeStream(stream1, null, bitMapOptions);
			stream1.close();
			int width_tmp = bitMapOptions.outWidth, height_tmp = bitMapOptions.outHeight;
			int scale = 1;

			while (true) {
				// Halve until either side would drop below 100. Example: 1000x800 goes to 500x400,
				// then 250x200, then 125x100, giving scale 8. Images under 200 on a side decode at
				// full size.
				if (width_tmp / 2 < 100 || height_tmp / 2 < 100) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			FileInputStream stream = new FileInputStream(file);
			Bitmap bitMap = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			return bitMap;
		} catch (IOException e) {
			logger.log("ImageLoader", "decodeFile", e.getMessage());
		}
		return null;
	}


	/**
	 * The Class ImageToLoad.
	 */
	private class ImageToLoad {
		
		/** The url. */
		public String url;
		
		/** The image view. */
		private ImageView imageView;

		/**
		 * Instantiates a new image to load.
		 *
		 * @param url the url
		 * @param imageView the image view
		 */
		private ImageToLoad(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
	}

	/**
	 * The Class PhotosLoader.
	 */
	private class PhotosLoader implements Runnable {
		
		/** The image to load. */
		ImageToLoad imageToLoad;

		/**
		 * Instantiates a new photos loader.
		 *
		 * @param imageToLoad the image to load
		 */
		PhotosLoader(ImageToLoad imageToLoad) {
			this.imageToLoad = imageToLoad;
		}

		@Override
		public void run() {
			try {
				// Skip the download if the view was given another URL while this task was queued.
				// The second check stops a stale bitmap from being posted.
				if (imageViewReused(imageToLoad))
					return;
				Bitmap bmp = getBitmap(imageToLoad.url);
				memoryCache.put(imageToLoad.url, bmp);
				if (imageViewReused(imageToLoad))
					return;
				BitmapDisplayer bd = new BitmapDisplayer(bmp, imageToLoad);
				handler.post(bd);
			} catch (Throwable th) {
				th.printStackTrace();
			}

		}
	}

	/**
	 * Image view reused.
	 *
	 * @param imageToLoad the image to load
	 * @return true if image view is reused
	 */
	private boolean imageViewReused(ImageToLoad imageToLoad) {
		// Null means the view was collected or never registered, and that is treated as reused.
		String tag = imageViews.get(imageToLoad.imageView);
		if (tag == null || !tag.equals(imageToLoad.url))
			return true;
		return false;
	}

	/**
	 * The Class BitmapDisplayer.
	 */
	private class BitmapDisplayer implements Runnable {
		
		/** The bitmap. */
		Bitmap bitmap;
		
		/** The image to load. */
		ImageToLoad imageToLoad;

		/**
		 * Instantiates a new bitmap displayer.
		 *
		 * @param b the b
		 * @param p the p
		 */
		BitmapDisplayer(Bitmap b, ImageToLoad p) {
			bitmap = b;
			imageToLoad = p;
		}

		@Override
		public void run() {
			// The view may have been reassigned between posting and running, so it is checked
			// again on the main thread.
			if (imageViewReused(imageToLoad))
				return;
			if (bitmap != null)
				imageToLoad.imageView.setImageBitmap(bitmap);
			else
				imageToLoad.imageView.setImageResource(defaultImage);

		}
	}

	/**
	 * Clear cache.
	 */
	public void clearCache() {
		memoryCache.clear();
		fileCache.clear();
	}

	/**
	 * Copy stream.
	 *
	 * @param is the is
	 * @param os the os
	 */
	private void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				// read may return fewer bytes than the buffer holds, so only count bytes are
				// written. -1 marks the end of the stream.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (IOException ex) {
			logger.log("ImageLoader", "copyStream", ex.getMessage());
			throw new RuntimeException(ex);
		}
	}
}
