package com.zenretro.wahuasuan.view;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zenretro.wahuasuan.R;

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
		activity.contentImage = null;
		((ImageView) activity.findViewById(R.id.zhaohui_content_add))
				.setImageBitmap(BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.jia)));
		activity.setGone(R.id.zhaohui_content_add_delete);
	}
}
