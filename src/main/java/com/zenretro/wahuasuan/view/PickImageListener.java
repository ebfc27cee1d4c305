/*
 * Lets the user pick a picture for a supplementary complaint. It prefers a gallery ACTION_PICK
 * with request code 168; when nothing handles that, it falls back to a chooser over any
 * ACTION_GET_CONTENT image provider with code 169, so the result handler can tell the sources
 * apart.
 */
package com.zenretro.wahuasuan.view;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 补充申诉：从相册选择图片（168）；没有相册时用任一图片选择器（169）
 */
class PickImageListener implements View.OnClickListener {
	private final ZhaoHuiActivity activity;

	PickImageListener(ZhaoHuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// resolveActivity returns null when no app handles the intent; checking first avoids an
		// ActivityNotFoundException.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, 168);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 169);
		}
	}
}
