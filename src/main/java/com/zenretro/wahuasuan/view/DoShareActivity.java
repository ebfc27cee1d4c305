/*
 * Offers a panel of share targets whose click listeners call shareTo with a target string. The
 * "op" extra picks the plain set ("s", the default) or the "h" set, which changes the image, title
 * and text, and also which ShareCache data onLoad loads.
 */
package com.zenretro.wahuasuan.view;

import android.os.Bundle;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ShareCache;
import com.zenretro.wahuasuan.utils.ShareUtils;

import java.util.HashMap;

public class DoShareActivity extends BaseActivity
{
	private String shareType = "s";
	
	HashMap<String, HashMap<String,Object>> shareData;

	@Override protected void onLoadContentView()
	{
		setContentView(R.layout.do_share);
	}
	
	final void shareTo(String target){
    	// With no "uid" key in the user map, the link carries no query at all.
    	String id = getUser_2().containsKey("uid") ? "?id="+getUser_2().get("uid") : "";
    	String url = "http://www.app-site.example/"+id;
    	
		String title = getString(R.string.share_title);
    	String content = getString(R.string.share_content);
    	String img = "http://www.app-site.example/statics/images/pt1.png";
    	if(shareType.equals("h")){
    		img = "http://www.app-site.example/statics/images/pt2.png";
    		title = getString(R.string.share_title_h);
    		// The "h" text fills the share_content_h format string with the search_tip string.
    		content = String.format(getString(R.string.share_content_h), getString(R.string.search_tip));
    	}
    	// 微博需要在文字后面带上地址
    	if(target.equals("SinaWeibo")){
    		// This target gets the link inside its text: ">" plus the link for "h", and ">>" plus
    		// the link otherwise.
    		content += shareType.equals("h")?">"+url:">>"+url;
    	}
    	// The image is set before dispatch for every target.
    	ShareUtils.setShareImage(mContext,img);
    	// Two targets go to shareToWechat with 0 or 1 as its second argument; every other target
    	// string is passed to shareToPlatform as it is.
    	if(target.equals("Wechat")){
    		ShareUtils.shareToWechat(mContext,0, url, title, content);
    	}else if(target.equals("WechatMoments")){
    		ShareUtils.shareToWechat(mContext,1, url, title, content);
    	}else{
        	ShareUtils.shareToPlatform(mContext,target, url, title, content);
    	}
	}

	@Override protected void onLoad(Bundle savedInstanceState)
	{
		// A missing "op" extra keeps "s"; any value other than "h" selects the plain data and
		// texts.
		this.shareType = getIntent().hasExtra("op") ? getIntent().getStringExtra("op") : shareType;
		this.shareData = shareType.equals("h") ? ShareCache.getHotShareData() : ShareCache.getShareData();
		
		findViewById(R.id.tw).setOnClickListener(new ShareTwClickListener(this));
		findViewById(R.id.txwb).setOnClickListener(new ShareTxwbClickListener(this));
		findViewById(R.id.jstx).setOnClickListener(new ShareJstxClickListener(this));
		findViewById(R.id.ljzf).setOnClickListener(new ShareLjzfClickListener(this));
		findViewById(R.id.wx).setOnClickListener(new ShareWxClickListener(this));
		findViewById(R.id.pyq).setOnClickListener(new SharePyqClickListener(this));
		findViewById(R.id.other).setOnClickListener(new ShareOtherClickListener(this));
	}

}
