/*
 * Lists either the user's invitees or their reward records in a one-column grid with no spacing.
 * The op extra chooses the mode: "yaoqing" or no extra gives invitees, and any other value gives
 * rewards. The overridden hooks supply request parameters, row binding and load-state handling for
 * GridViewBaseActivity. They post 0 to WoDeYaoQingHandler when a refresh or reset starts, 1 when
 * rows arrive and 2 when the list is empty. opType also selects the row layout, the cache key, and
 * the header's summary text and tab styling, which read figures from getUserInfo.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.api.ComplaintApi;
import com.zenretro.wahuasuan.utils.DisplayUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "InflateParams", "ResourceAsColor", "HandlerLeak" })
public class WoDeYaoQingActivity extends GridViewBaseActivity {
	// Stays "yaoqing" unless the op extra replaces it in onLoadContentView; every branch in this
	// class compares against that value.
	private String opType = "yaoqing";
	View inviteView;

	@Override
	public Map<String, String> buildRequestParams(int page, int pageSize) {
		// Sends opType with the page values, so each mode requests its own list.
		return ComplaintApi.buildInviteParams(mContext, opType, page,
				pageSize);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public void showEmptyState() {
		setGoneVisibility(inviteView, R.id.inc_container,
				R.id.inc_container_empty);
		// The empty-state retry button lives inside the header view, so it is wired here.
		inviteView.findViewById(R.id.bt_empty_page).setOnClickListener(
				new WoDeYaoQingEmptyPageListener(this));
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onRefreshStart() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onLoadFinished(boolean hasItems) {
		if (hasItems) {
			handler.sendEmptyMessage(1);
		} else {
			setGoneVisibility(inviteView, R.id.inc_container_empty,
					R.id.inc_container);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onGridItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void bindItemView(int position, View itemView) {
		HashMap<String, Object> item = items.get(position);
		if (position == 0) {
			setVisibility(itemView,R.id.line_top);
		}else{
			setGone(itemView,R.id.line_top);
		}
		// Reward rows show the current user's own avatar and the name 我, and use the money, remark
		// and add_time fields. Invitee rows, below, use iavatar, inickname and addtime instead.
		if (!opType.equals("yaoqing")) {
			setUserHeadImg(itemView, R.id.avator_img);
			setText(itemView,R.id.invite_item_name, "我");
			setText(itemView,R.id.encourage_item_jf, "+" + item.get("money") + "元");
			((TextView) itemView.findViewById(R.id.user_detail))
					.setText(Html.fromHtml(toStr(item.get("remark"))));
			setText(itemView,R.id.encourage_item_time, getFormatData(
					toStr(item.get("add_time")), "MM月dd日 HH:mm"));
		} else {
			String uimgurl = toStr(item.get("iavatar"));
			// With no avatar URL, the bundled default head is decoded and passed through
			// DisplayUtils.getAvatarBitmap. The stream is closed by try-with-resources, and an
			// IOException is ignored.
			if (uimgurl.equals("")) {
				try (InputStream head = getResources().openRawResource(R.drawable.default_user_head)) {
					setImageBitmap(
							itemView,
							R.id.avator_img,
							DisplayUtils
									.getAvatarBitmap(BitmapFactory.decodeStream(head)));
				} catch (IOException e) {
				}
			} else {
				// Remote avatars go through HelperUtils.setImage with the shared imageCache, using
				// the default head as the fallback.
				HelperUtils.setImage(mContext, this.imageCache, this.gridView,
						uimgurl, itemView, R.id.avator_img, R.drawable.default_user_head);
			}
			// Only a vfphone value of exactly "1" shows the vip_info_status_iv badge.
			if (toStr(item.get("vfphone")).equals("1")) {
				setVisibility(itemView, R.id.vip_info_status_iv);
			} else {
				setGone(itemView, R.id.vip_info_status_iv);
			}
			setText(itemView,R.id.invite_item_name, toStr(item.get("inickname")));
			setText(itemView,R.id.encourage_item_time, getFormatData(
					toStr(item.get("addtime")), "MM月dd日 HH:mm"));
			((TextView) itemView.findViewById(R.id.user_detail))
					.setText(Html.fromHtml(toStr(item.get("remark"))));
		}
		// Each branch sets both divider lines, so a row view reused at another position never
		// keeps the other state.
		if (position == this.items.size() - 1) {
			setGoneVisibility(itemView, R.id.dict_item_line_last,
					R.id.dict_item_line);
		} else {
			setGoneVisibility(itemView, R.id.dict_item_line,
					R.id.dict_item_line_last);
		}
	}

	@Override
	public int getHorizontalSpacing() {
		return 0;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new WoDeYaoQingHandler(this);

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onReset() {
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.header_title)).setText("我的邀请");
		setVisibility(R.id.bt_header_back);
		findViewById(R.id.bt_header_back).setOnClickListener(
				new WoDeYaoQingBackListener(this));
		// Inflated without a parent and handed to setTopView; showEmptyState and onLoadFinished
		// later look up the container ids inside it.
		inviteView = LayoutInflater.from(this).inflate(R.layout.layout_inc_user_invite_header, null);
		setText(inviteView,R.id.title_top, "我的邀请");
		setText(inviteView,R.id.t_jl, "邀请奖励");
		// The active tab gets the deposit background and tick colour, and only the other tab
		// receives a click listener.
		if (opType.equals("yaoqing")) {
			setText(
							inviteView,R.id.invite_jg,
							Html.fromHtml("共邀请<font color=\"#ee8d18\">"
									+ getUserInfo().get("yaoqing")
									+ "</font>人,验证手机好友<font color=\"#ee8d18\">"
									+ getUserInfo().get("vfphone_count")
									+ "</font>人,有效好友<font color=\"#ee8d18\">"
									+ getUserInfo().get("yx_yaoqing")
									+ "</font>人"));
			setBackgroundResource(inviteView,R.id.t_cz, R.drawable.deposit_bg);
			setBackgroundResource(inviteView,R.id.title_top, R.drawable.deposit_bg);
			setTextColor(inviteView,R.id.title_top, R.color.title_tick_color);
			inviteView.findViewById(R.id.t_jl).setOnClickListener(
					new InviteRewardTabListener(this));
		} else {
			setText(
							inviteView,R.id.invite_jg,
							Html.fromHtml("邀请奖励<font color=\"#ee8d18\">"
									+ getUserInfo().get("yaoqing_jiangli")
									+ "</font>元,普通奖励<font color=\"#ee8d18\">"
									+ getUserInfo().get("jichu_jiangli")
									+ "</font>元,分成奖励<font color=\"#ee8d18\">"
									+ getUserInfo().get("fencheng_jiangli")
									+ "</font>元"));
			setBackgroundResource(inviteView,R.id.tab_reward_bg, R.drawable.deposit_bg_l);
			setBackgroundResource(inviteView,R.id.t_jl, R.drawable.deposit_bg_l);
			setTextColor(inviteView,R.id.t_jl, R.color.title_tick_color);
			inviteView.findViewById(R.id.title_top).setOnClickListener(
					new MyInviteTabListener(this));
		}
		setTopView(inviteView);
	}

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.layout_coupon);
		setContainerId(R.id.grid_view);
		Intent intent = getIntent();
		// Read before setItemLayout and setCacheKey because both depend on it, so each mode keeps
		// its own cache under "user_wodeyaoqing_" plus opType.
		opType = intent.hasExtra("op") ? intent.getStringExtra("op")
				: "yaoqing";
		if (opType.equals("yaoqing")) {
			setItemLayout(R.layout.layout_grid_header);
		} else {
			setItemLayout(R.layout.layout_coupon_header);
		}
		setCacheKey("user_wodeyaoqing_" + opType);
	}
}
