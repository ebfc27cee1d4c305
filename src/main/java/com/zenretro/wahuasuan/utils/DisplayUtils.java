/*
 * Turns any bitmap into a circular avatar.
 */
package com.zenretro.wahuasuan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片显示
 */
public class DisplayUtils {
	/**
	 * 圆形头像：取图片中间的正方形裁成圆
	 */
	public static Bitmap getAvatarBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Centred square crop: a 300x200 image gives size 200 and offsets (50, 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		// A fresh ARGB_8888 bitmap starts transparent, so only the drawn circle of radius size/2
		// is opaque and the corners stay clear.
		Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(avatar).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return avatar;
	}
}
