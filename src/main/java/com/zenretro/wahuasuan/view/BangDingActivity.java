/*
 * Screen for binding or unbinding a funding account through WeChat. On load it creates the WeChat
 * API handle, stores a random binding tag in AppConfig and runs BindStatusChecker. The listeners
 * and BindHandler all receive this activity. showBindingDialog and dismissDialog share the
 * bindDialog field. When another activity returns, the status is checked again on success, and the
 * progress dialog is dismissed in every case.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.AppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class BangDingActivity extends BaseActivity{
	private AlertDialog bindDialog;
	IWXAPI wxApi;
	/**
	 * Each call builds a new dialog and overwrites bindDialog. The layout is swapped in after
	 * show() because AlertDialog installs its own content when first shown. true shows "绑定中..."
	 * and false shows "解绑中...". Touching outside the dialog does not cancel it.
	 */
	final void showBindingDialog(boolean isBind){
		bindDialog = new AlertDialog.Builder(mContext).create();
		bindDialog.show();
		bindDialog.getWindow().setContentView(R.layout.popup_dialog_gou_loading_msg);
		setText(bindDialog.getWindow(), R.id.loading_msg_content, isBind?"绑定中...":"解绑中...");
		bindDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * The null check covers a dismiss before any dialog was shown. Only the most recently created
	 * dialog is dismissed.
	 */
	final void dismissDialog(){
		if(bindDialog != null)
			bindDialog.dismiss();
	}
	HashMap<String, Object> paramMap = new HashMap<String, Object>();

	Handler handler = new BindHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a fresh status check. Any other result code just closes the
		// dialog.
		switch (resultCode) {
		case Activity.RESULT_OK:
			new BindStatusChecker(this);
			break;
		}
		dismissDialog();
	}
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.bangding);
	}
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// The tag set below draws nextInt(899999999), which ranges from 0 to 899999998, and adds
		// 100000000. The result runs from 100000000 to 999999998, so it always has nine digits.
		wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
		// random nine-digit tag identifying this binding request
		AppConfig.bindingTag = "wahuasuan_bangding_" + (new SecureRandom().nextInt(899999999) + 100000000);
		new BindStatusChecker(this);
		((TextView)findViewById(R.id.head_text)).setText(R.string.bangding_funding_account);
		setVisibility(R.id.head_back);
		findViewById(R.id.head_back).setOnClickListener(new BindBackListener(this));
		findViewById(R.id.bangding_weixin).setOnClickListener(new BindWeixinListener(this));
		findViewById(R.id.bangding_login).setOnClickListener(new BindLoginListener(this));
		findViewById(R.id.bangding_unbind).setOnClickListener(new BindUnbindListener(this));
		findViewById(R.id.bangding_cancel).setOnClickListener(new BindCancelListener(this));
	}
}
