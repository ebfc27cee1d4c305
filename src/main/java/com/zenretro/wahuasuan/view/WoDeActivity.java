package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint({ "InflateParams", "ResourceAsColor", "HandlerLeak" })
public class WoDeActivity extends BaseActivity {
	boolean loadEnabled = true;

	// 加载ui与数据
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		handler.sendEmptyMessage(1);
		if (isLogin()) {
			new UserInfoAsync(this);
		}
		((TextView) findViewById(R.id.header_title))
				.setText(R.string.me_title);
		setBackgroundResource(R.id.mt_uc_setting_cs_btn,
				R.drawable.user_center_info_top);
		setTextColor(R.id.user_center_setting_user_info,
				R.color.white);
		if (getIntent().hasExtra("is_menu_hide")
				&& getIntent().getStringExtra("is_menu_hide").equals("1")) {
			setGone(R.id.md_menu_area);
		}
		if (getIntent().hasExtra("is_return_show")
				&& getIntent().getStringExtra("is_return_show").equals("1")) {
			findViewById(R.id.bt_header_back)
					.setOnClickListener(new WoDeBackListener(this));
			setVisibility(R.id.bt_header_back);
		}
		findViewById(2131230720).setOnClickListener(
				new WoDeUserInfoSettingListener(this));
		findViewById(2131230723).setOnClickListener(
				new WoDeJiFenListener(this));
		findViewById(2131230726).setOnClickListener(
				new WoDeBindBankListener(this));
		findViewById(2131231095).setOnClickListener(
				new WoDeThirdBindListener(this));
		TextView logoutText = ((TextView) findViewById(R.id.bt_header_menu_text));
		logoutText.setText(R.string.user_info_tuichu);
		setVisibility(R.id.bt_header_menu_text);
		logoutText.setOnClickListener(new WoDeLogoutListener(this));
		findViewById(2131230974).setOnClickListener(
				new WoDeCustomerServiceListener(this));
		findViewById(2131231103).setOnClickListener(
				new WoDeTaobaoOrderListener(this));
		findViewById(2131231104).setOnClickListener(
				new WoDeTmallOrderListener(this));
		findViewById(2131231106).setOnClickListener(
				new WoDeTmallHkOrderListener(this));
		findViewById(2131231085).setOnClickListener(
				new WoDeEditInfoListener(this));
		findViewById(2131231108).setOnClickListener(
				new WoDeCashListListener(this));
		findViewById(2131230986).setOnClickListener(
				new WoDeYaoQingListener(this));
		findViewById(2131231099).setOnClickListener(
				new WoDeXiaoXiListener(this));
		findViewById(2131230825).setOnClickListener(
				new WoDeYunDouListener(this));
		findViewById(2131231100).setOnClickListener(
				new WoDeWithdrawListener(this));
		findViewById(2131231107).setOnClickListener(
				new WoDeAboutListener(this));
		findViewById(2131231110).setOnClickListener(
				new WoDeBindPhoneListener(this));
	}

	Handler handler = new WoDeHandler(this);

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.layout_wode);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case -1:
                try {
                    if (isLogin()) {
                        new UserInfoAsync(this);
                        switch (requestCode) {
                            case 9:
                                handler.sendEmptyMessage(2);
                                new WoDeResultHandler(this);
                                break;
                        }
                        return;
                    }
                    handler.sendEmptyMessage(1);
                    return;
                } catch (Exception e) {
                    return;
                }
            case -2:
                handler.sendEmptyMessage(1);
                startActivityForResult(LoginActivity.class, 0);
                return;
            default:
                return;
        }
    }

	@Override
	public void finish() {
		super.finish();
		if (!getIntent().hasExtra("is_menu_hide")
				|| !getIntent().getStringExtra("is_menu_hide").equals("1")) {
			overridePendingTransition(0, 0);
		}
	}
}
