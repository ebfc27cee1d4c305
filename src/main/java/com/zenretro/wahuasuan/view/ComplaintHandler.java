/*
 * Runs after an image load. It always dismisses the loading dialog first. For what 2 it shows
 * msg.obj as a toast; otherwise it displays activity.contentImage and shows the delete button.
 */
package com.zenretro.wahuasuan.view;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenretro.wahuasuan.R;

/**
 * 补充申诉：what 2 提示 msg.obj；其余为图片已读取，显示图片和删除按钮
 */
class ComplaintHandler extends Handler {
	private final ZhaoHuiActivity activity;

	ComplaintHandler(ZhaoHuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissDialog();
		switch (msg.what) {
		case 2:
			activity.showToast(String.valueOf(msg.obj));
			break;
		default:
			((ImageView) activity.findViewById(R.id.zhaohui_content_add)).setImageBitmap(activity.contentImage);
			activity.setVisibility(R.id.zhaohui_content_add_delete);
			break;
		}
	}
}
