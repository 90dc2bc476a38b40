/*
 * Wraps one static synchronized HashMap keyed by URL, so the loader's worker threads and the UI
 * thread can read and write it at the same time.
 */
package com.pelvolix.tools;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// 图片的内存缓存。map是静态的，所有实例共用同一份缓存，任一实例clear()即清空全部
public class MemoryCache {
	private static Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	public void clear() {
		cache.clear();
	}
}
