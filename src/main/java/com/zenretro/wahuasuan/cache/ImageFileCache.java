/*
 * Keeps bitmaps as PNG files on external storage, one file per tag, with unsafe characters
 * stripped from the name.
 */
package com.zenretro.wahuasuan.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件缓存：图片以 PNG 存在外部存储的 wahuasuan/imgcache 目录下，文件名为 tag。
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "wahuasuan/imgcache";

	public Bitmap getImage(String tag) {
		File file = new File(getDirectory(), convertUrlToFileName(tag));
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			// A file that no longer decodes is deleted, so the next lookup misses instead of
			// failing again.
			file.delete();
		}
		return bitmap;
	}

	public void saveBitmap(Bitmap bitmap, String tag) {
		File dir = getDirectory();
		// Nothing is written for a null bitmap, or when the directory is missing and cannot be
		// made.
		if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
			return;
		}
		// Written beside the final file and renamed, so that a reader never sees half an image.
		File file = new File(dir, convertUrlToFileName(tag));
		// The thread id in the temporary name keeps two threads that save the same tag from
		// writing into one file.
		File part = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".part");
		try (FileOutputStream out = new FileOutputStream(part)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			part.delete();
			return;
		}
		part.renameTo(file);
	}

	/** 把图片地址变为可作文件名的字符串 */
	public static String convertUrlToFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "");
	}

	private static File getDirectory() {
		return new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
	}
}
