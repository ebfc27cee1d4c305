/*
 * Static helper that forgets one cached list by removing its key from ListCache.
 */
package com.zenretro.wahuasuan.cache;

/**
 * 表格列表（GridViewBaseActivity）按 cacheKey 缓存的列表
 */
public class CacheKeys {
	/**
	 * 清除该key的缓存，下次打开重新加载且不先显示旧数据
	 */
	public static void clear(String key) {
		ListCache.removeListCache(key);
	}
}
