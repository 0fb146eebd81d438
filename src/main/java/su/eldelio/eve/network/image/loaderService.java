/*
 * Loads images by URL on a shared pool of four threads and keeps the downloaded bytes in a file
 * cache named by the MD5 hex of the URL. load checks the cache first. A file that is fresh enough
 * is decoded by cacheLoaderServiceRunnable; otherwise loaderServiceRunnable downloads the image,
 * writes the file and then decodes it from the cache. Both hand a decoded Drawable and the
 * caller's tag to a weakly held callback, and failures produce no callback.
 */
package su.eldelio.eve.network.image;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import su.eldelio.eve.Config;
import su.eldelio.eve.cacheDriver;

/**
 * Сервис подкачки картинок
 */
public class loaderService {
	private final ExecutorService executor;
	/**
	 * Created lazily by F; every caller of F shares this instance and its executor.
	 */
	private static loaderService instance;

	private loaderService() {
		executor = Executors.newFixedThreadPool(4);
	}

	public static loaderService F() {
		if(instance == null) instance = new loaderService();
		return instance;
	}

	public String MD5(String md5) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces three hex digits, so substring(1,3) keeps a zero-padded
				// byte: 0x0A gives "10a" and then "0a", and 16 bytes give 32 characters.
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
			}
			return sb.toString().toLowerCase(Locale.ROOT);
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when the MD5 algorithm is unavailable.
		return null;
	}

	public void load(final String link, final ILoaderServiceCallback callback) {
		load(link, callback, null);
	}

	public void load(final String link, final ILoaderServiceCallback callback, String tag) {
		final String mdName = MD5(link);
		cacheDriver cache = cacheDriver.F(Config.F().getContext());
		// cached images stay valid for 5 days
		if(cache.fileExists(mdName, 432000000L)) {
			// The callback runs on a pool thread, not on the thread that called load.
			executor.submit(new cacheLoaderServiceRunnable(mdName, cache, callback, tag));
		} else {
			executor.submit(new loaderServiceRunnable(link, mdName, callback, tag));
		}
	}

	public class loaderServiceRunnable implements Runnable {
		private final String url;
		private final String mdName;
		/**
		 * Held weakly, so a callback with no other references is dropped and not called.
		 */
		private final WeakReference<ILoaderServiceCallback> callback;

		private final String mTag;

		public loaderServiceRunnable(String url, String mdName, ILoaderServiceCallback callback) {
			this(url, mdName, callback, null);
		}

		public loaderServiceRunnable(String url, String mdName, ILoaderServiceCallback callback, String tag) {
			this.url = url;
			this.mdName = mdName;
			this.callback = new WeakReference<>(callback);
			mTag = tag;
		}

		@Override
		public void run() {
			try(final Response response = new OkHttpClient().newCall(
							new Request.Builder().url(url).get().build()
					).execute()
			) {
				if(200 == response.code()) {
					// The body is saved to the cache and read back, so the decoded image comes
					// from the same file that later cache hits use.
					final InputStream stream = response.body().byteStream();
					cacheDriver.F(Config.F().getContext()).writeStream(mdName, stream);
					InputStream inputStream = cacheDriver.F(Config.F().getContext()).readStream(mdName);
					Drawable result = Drawable.createFromStream(inputStream, "a.jpg");
					inputStream.close();
					// A non-200 reply or an undecodable image leaves the callback uncalled, and
					// exceptions are only logged.
					if(result != null) {
						final ILoaderServiceCallback cb = callback.get();
						if (cb != null) cb.loaderServiceSuccess(result, mTag);
					}
				}
			} catch (Exception e) {
				Logger.getGlobal().log(Level.SEVERE, e.getMessage());
			}
		}
	}

	public class cacheLoaderServiceRunnable implements Runnable {
		private String name;
		private cacheDriver driver;
		private WeakReference<ILoaderServiceCallback> mCallback;
		/**
		 * Kept after run so getDrawable can return it; it stays null if the stream was missing or
		 * could not be decoded.
		 */
		private Drawable result;
		private String mTag;

		public cacheLoaderServiceRunnable(String name, cacheDriver driver, ILoaderServiceCallback callback) {
			this(name, driver, callback, null);
		}

		public cacheLoaderServiceRunnable(String name, cacheDriver driver, ILoaderServiceCallback callback, String tag) {
			this.name = name;
			this.driver = driver;
			this.mCallback = new WeakReference<>(callback);
			this.mTag = tag;
		}

		public Drawable getDrawable() {
			return result;
		}

		@Override
		public void run() {
			InputStream inputStream = driver.readStream(name);
			// A null stream skips decoding, so no callback is made.
			if(inputStream != null) {
				result = Drawable.createFromStream(inputStream, "a.jpg");
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(result != null) {
				final ILoaderServiceCallback cb = mCallback.get();
				if (cb != null) cb.loaderServiceSuccess(result, mTag);
			}
		}
	}

	public interface ILoaderServiceCallback {
		void loaderServiceSuccess(Drawable _icon, String tag);
	}
}
