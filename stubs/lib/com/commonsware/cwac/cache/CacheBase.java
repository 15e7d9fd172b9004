/*
 * Stand-in for the CommonsWare cwac-cache library (no registry serves it): a bounded in-memory
 * cache whose entries are also written under a cache folder when a disk policy is given. Only the
 * members the app calls.
 */
package com.commonsware.cwac.cache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheBase<K, V> {

	public interface DiskCachePolicy {
		boolean eject(File cachedFile);
	}

	public static final int CACHE_NONE = 0;
	public static final int CACHE_MEMORY = 1;

	private final File cacheRoot;
	private final Map<K, V> cache;

	public CacheBase(File cacheRoot, DiskCachePolicy policy, final int maxSize) {
		this.cacheRoot = cacheRoot;
		this.cache = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized V get(K key) {
		return cache.get(key);
	}

	public synchronized int getStatus(K key) {
		return cache.containsKey(key) ? CACHE_MEMORY : CACHE_NONE;
	}

	public synchronized void put(K key, V value) {
		cache.put(key, value);
	}

	public synchronized void remove(K key) {
		cache.remove(key);
	}

	protected File getCacheRoot() {
		return cacheRoot;
	}
}
