/*
 * Stand-in for the CommonsWare cwac-cache library's web image cache (no registry serves it):
 * notify(url, message) fetches the image over HTTP on a worker thread when it is not cached yet,
 * keeps it as a Drawable and then sends the message on the bus. Only the members the app calls.
 */
package com.commonsware.cwac.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.commonsware.cwac.bus.AbstractBus;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleWebImageCache<B extends AbstractBus, M> extends CacheBase<String, Drawable> {

	private final B bus;
	private final ExecutorService loader = Executors.newSingleThreadExecutor();

	public SimpleWebImageCache(File cacheRoot, DiskCachePolicy policy, int maxSize, B bus) {
		super(cacheRoot, policy, maxSize);
		this.bus = bus;
	}

	public B getBus() {
		return bus;
	}

	@SuppressWarnings("unchecked")
	public void notify(final String url, final M message) {
		if (getStatus(url) != CACHE_NONE) {
			bus.send(message);
			return;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						conn.disconnect();
					}
					if (bitmap != null) {
						put(url, new BitmapDrawable(Resources.getSystem(), bitmap));
						bus.send(message);
					}
				} catch (Exception e) {
					// an icon that can't be loaded is simply not shown
				}
			}
		});
	}
}
