/*
 * Removes the chosen complaint image: it clears the activity's contentImage, restores the add
 * placeholder and hides the delete button.
 */
package com.zenretro.wahuasuan.view;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zenretro.wahuasuan.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 补充申诉：清除图片
 */
class ClearImageListener implements View.OnClickListener {
	private final ZhaoHuiActivity activity;

	ClearImageListener(ZhaoHuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With contentImage null, a later submit sends no image, because SubmitTask encodes the
		// bitmap only when it is not null.
		activity.contentImage = null;
		// try-with-resources closes the raw stream. An IOException leaves the current image in
		// place.
		try (InputStream jia = activity.getResources().openRawResource(R.drawable.jia)) {
			((ImageView) activity.findViewById(R.id.zhaohui_content_add))
					.setImageBitmap(BitmapFactory.decodeStream(jia));
		} catch (IOException e) {
		}
		activity.setGone(R.id.zhaohui_content_add_delete);
	}
}
