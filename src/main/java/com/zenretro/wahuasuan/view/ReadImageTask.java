/*
 * Loads the chosen image on a background thread. It reads the stream into bytes, decodes the
 * bounds only, then decodes a sampled bitmap into contentImage and posts handler message 1. Any
 * failure reports through sendResult.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 补充申诉：读取选中的图片并解码（最长边缩到800以内），完成后通知handler，失败时提示
 */
class ReadImageTask implements Runnable {
	private static final int MAX_SIDE = 800;
	private final ZhaoHuiActivity activity;
	private final Intent data;

	ReadImageTask(ZhaoHuiActivity activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			byte[] bytes = ZhaoHuiActivity.readStream(activity.getContentResolver().openInputStream(data.getData()));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			ZhaoHuiActivity.decodeBitmap(bytes, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// The sample size doubles until the longest side fits: 3000x2000 gives 3000, then
			// 1500, then 750, so inSampleSize is 4.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			Bitmap bitmap = ZhaoHuiActivity.decodeBitmap(bytes, opts);
			if (bitmap == null) {
				activity.sendResult("图片读取失败，请重新选择");
				return;
			}
			// The bitmap is stored before the message is sent, so the handler finds it already
			// set.
			activity.contentImage = bitmap;
			activity.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			activity.sendResult("图片读取失败，请重新选择");
		}
	}
}
