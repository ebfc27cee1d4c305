/*
 * Static helpers that read this package's own install data and a bundled asset. Each returns a
 * default on failure instead of throwing: 0 for the version code, and an empty string for the
 * version name, the asset text and the signature.
 */
package com.zenretro.wahuasuan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getParentId(Context context) {
		String result = "";
		try {
			// The whole asset file is returned as-is; a missing file yields an empty string.
			InputStream is = context.getAssets().open("puserid.txt");
			result = readTextFile(is);
		} catch (IOException e) {
		}
		return result;
	}

	private static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until read returns -1, then decodes with the platform default
		// charset.
		byte buf[] = new byte[1024];
		int len;
		String result = "";
		// The streams are closed only on the success path; a read error returns an empty string.
		try {
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
			result = outputStream.toString();
		} catch (IOException e) {
		} 
		return result;
	}
	
	public static String getSignature(Context context) {
		String signnature = "";
		try {
			StringBuilder builder = new StringBuilder();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
			// The text of every signing signature is appended in order before slicing.
			for (Signature sign : packageInfo.signatures) {
				builder.append(sign.toCharsString());
			}
			// Keeps characters from index 10 up to but not including 42, which is 32 characters of
			// the joined text.
			signnature = builder.toString().substring(10, 42);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return signnature;
	}
}
