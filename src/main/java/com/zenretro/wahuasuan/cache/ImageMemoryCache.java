/*
 * Keeps recently used bitmaps in memory by tag and evicts the least recently used ones once their
 * total bytes pass the limit.
 */
package com.zenretro.wahuasuan.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：按 tag 保存最近使用的图片，占用上限为可用内存的八分之一。
 */
public class ImageMemoryCache {
	private final LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		// The limit is in bytes: a 256 MB heap gives 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap is counted by its pixel bytes, in the same unit as the limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public Bitmap getBitmapFromCache(String tag) {
		return tag == null ? null : cache.get(tag);
	}

	public void addBitmapToCache(String tag, Bitmap bitmap) {
		if (tag != null && bitmap != null) {
			cache.put(tag, bitmap);
		}
	}
}
