/*
 * Converts dip to pixels and draws QR code bitmaps with an optional centred logo using ZXing.
 */
package com.zenretro.wahuasuan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

/**
 * 界面尺寸和二维码
 */
public class UiUtils {
	public static int dipToPx(Context context, int dip) {
		return HelperUtils.dipToPx(context, dip);
	}

	/**
	 * 生成 text 的二维码，中间画上 logoRes，margin 为四周留白的格数；失败返回 null
	 */
	public static Bitmap createQrBitmap(Context context, String text, int logoRes, int margin) {
		try {
			// The square side is 200 dip in pixels, and the matrix is requested at this size so
			// each matrix cell maps to one pixel.
			int size = dipToPx(context, 200);
			HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// 中间的图标会盖住一部分，用最高的纠错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Width of the blank border around the code, counted in modules.
			hints.put(EncodeHintType.MARGIN, margin);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major layout: pixel (x, y) is stored at y * size + x.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoRes);
			// A resource that fails to decode leaves the plain code.
			if (logo != null) {
				// The logo is a fifth of the side and centred: size 400 gives logoSize 80 and left
				// 160, so it covers 160 to 240 on both axes.
				int logoSize = size / 5;
				int left = (size - logoSize) / 2;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
