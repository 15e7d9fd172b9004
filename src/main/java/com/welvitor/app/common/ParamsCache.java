/*
 * Caches string values by string key on top of CacheBase, using a disk root, a disk cache policy
 * and an in-memory capacity. Every override only delegates to the base class, so all behaviour
 * comes from the library.
 */
package com.welvitor.app.common;

import com.commonsware.cwac.cache.CacheBase;

import java.io.File;

public class ParamsCache extends CacheBase<String, String> {
	private static final String TAG = "ParamsCache";
	
	public ParamsCache(File cacheRoot, DiskCachePolicy diskCachePolicy,
			int memoryCapacity) {
		super(cacheRoot, diskCachePolicy, memoryCapacity);
	}

	@Override
	public String get(String key) {
		return super.get(key);
	}

	@Override
	public int getStatus(String key) {
		return super.getStatus(key);
	}

	@Override
	public void put(String key, String value) {
		super.put(key, value);
	}

	@Override
	public void remove(String key) {
		super.remove(key);
	}

	@Override
	protected File getCacheRoot() {
		return super.getCacheRoot();
	}

}
