/*
 * Builds the user-centre page: the header, an optional menu area and back button, a logout menu
 * item, and one click listener per entry, with WoDeHandler receiving messages 1 and 2. When the
 * user is logged in, user info is refreshed through UserInfoAsync on load and again whenever a
 * launched activity returns RESULT_OK. A returned code of -2 sends message 1 and opens
 * LoginActivity instead.
 */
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
		// The handler field is created during construction, so it exists before onLoad posts
		// message 1.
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
		// An is_menu_hide value of "1" hides the menu area and also keeps the default closing
		// animation in finish.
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
		findViewById(R.id.wode_setting).setOnClickListener(
				new WoDeUserInfoSettingListener(this));
		findViewById(R.id.wode_jifen).setOnClickListener(
				new WoDeJiFenListener(this));
		findViewById(R.id.wode_bind_bank).setOnClickListener(
				new WoDeBindBankListener(this));
		findViewById(R.id.wode_third_bind).setOnClickListener(
				new WoDeThirdBindListener(this));
		TextView logoutText = ((TextView) findViewById(R.id.bt_header_menu_text));
		logoutText.setText(R.string.user_info_tuichu);
		setVisibility(R.id.bt_header_menu_text);
		logoutText.setOnClickListener(new WoDeLogoutListener(this));
		findViewById(R.id.wode_customer_service).setOnClickListener(
				new WoDeCustomerServiceListener(this));
		findViewById(R.id.wode_taobao_order).setOnClickListener(
				new WoDeTaobaoOrderListener(this));
		findViewById(R.id.wode_tmall_order).setOnClickListener(
				new WoDeTmallOrderListener(this));
		findViewById(R.id.wode_tmallhk_order).setOnClickListener(
				new WoDeTmallHkOrderListener(this));
		findViewById(R.id.wode_edit_info).setOnClickListener(
				new WoDeEditInfoListener(this));
		findViewById(R.id.wode_cash_list).setOnClickListener(
				new WoDeCashListListener(this));
		findViewById(R.id.wode_yaoqing).setOnClickListener(
				new WoDeYaoQingListener(this));
		findViewById(R.id.wode_xiaoxi).setOnClickListener(
				new WoDeXiaoXiListener(this));
		findViewById(R.id.wode_yundou).setOnClickListener(
				new WoDeYunDouListener(this));
		findViewById(R.id.wode_withdraw).setOnClickListener(
				new WoDeWithdrawListener(this));
		findViewById(R.id.wode_about).setOnClickListener(
				new WoDeAboutListener(this));
		findViewById(R.id.wode_bind_phone).setOnClickListener(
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
            case RESULT_OK:
                try {
                    if (isLogin()) {
                        new UserInfoAsync(this);
                        // Only request code 9 also posts message 2 and reloads order counts
                        // through WoDeOrderCountLoader; any other code only refreshes user info.
                        switch (requestCode) {
                            case 9:
                                handler.sendEmptyMessage(2);
                                new WoDeOrderCountLoader(this);
                                break;
                        }
                        return;
                    }
                    // Reached when the user is not logged in after the launched activity returns.
                    handler.sendEmptyMessage(1);
                    return;
                } catch (Exception e) {
                    // Any exception during the refresh is dropped without feedback.
                    return;
                }
            // Result code -2 posts message 1 and opens LoginActivity with request code 0; a
            // RESULT_OK from that activity comes back through the first case.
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
		// Unless the page was opened with is_menu_hide "1", the closing animation is suppressed.
		// overridePendingTransition follows super.finish() so that it applies to this exit.
		if (!getIntent().hasExtra("is_menu_hide")
				|| !getIntent().getStringExtra("is_menu_hide").equals("1")) {
			overridePendingTransition(0, 0);
		}
	}
}
