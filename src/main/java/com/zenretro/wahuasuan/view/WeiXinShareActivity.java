/*
 * Shows three share buttons that all send the same link, title, text and image, each taken from an
 * intent extra or a fallback. ShareUtils.setShareImage receives the image URL before any button
 * listener is attached.
 */
package com.zenretro.wahuasuan.view;

import android.os.Bundle;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.ShareUtils;

public class WeiXinShareActivity extends BaseActivity {
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// Without a url extra, the link is the shop home page, with "?id=" plus the user's uid
		// appended when the user info contains one.
		String url = getIntent().hasExtra("url") ? getIntent().getStringExtra(
				"url") : "http://www.shop.example/"
				+ (getUserInfo().containsKey("uid") ? ("?id=" + getUserInfo().get(
						"uid")) : "");
		String title = getIntent().hasExtra("title") ? getIntent()
				.getStringExtra("title") : getString(R.string.wei_xin_share_title);
		String message = getIntent().hasExtra("content") ? getIntent()
				.getStringExtra("content") : getString(R.string.wei_xin_share_msg);
		String imageurl = getIntent().hasExtra("imgurl") ? getIntent()
				.getStringExtra("imgurl") : "http://www.shop.example/statics/images/pt1.png";
		ShareUtils.setShareImage(mContext, imageurl);
		findViewById(R.id.share_weixin).setOnClickListener(new WXShareListener(this, url, title, message));
		findViewById(R.id.share_pyq).setOnClickListener(new WXMomentsShareListener(this, url, title, message));
		findViewById(R.id.share_qzone).setOnClickListener(new WeiXinShareQzoneListener(this, url, title, message));
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.layout_weixin_share);
	}
}
