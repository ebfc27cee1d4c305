/*
 * Shows the invite-reward page: a row of cells that displays a six-digit reward amount, the invite
 * rules text with one clickable span, and buttons for sharing, copying links and related pages.
 * onLoad first draws an all-zero amount, then starts InviteCountTask and RewardCountTask, plus
 * InviteRewardTask for logged-in users; each task receives this activity. showAmount builds the
 * digit row once. Later calls only store displayAmount and send message 1 to YaoQingHandler.
 * showShareDialog renders the share link as a QR code in a dialog.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ResourceAsColor", "HandlerLeak" })
public class YaoQingYouJiangActivity extends BaseActivity {
	String rewardAmount = "￥000000"; // 奖金金额
	String displayAmount = ""; // 显示的奖金金额
	// Pixel side of each square cell; it is set on the first showAmount call and read by
	// createDigitLayout, so it stays 0 until then.
	int digitWidth = 0; // 数字框的宽度
	boolean loaded = true;
	// Filled with "0" to "9" once, when the digit row is first built.
	List<String> digits = new ArrayList<String>();// 数字

	Handler handler = new YaoQingHandler(this);

	protected void onLoadContentView() {
		setContentView(R.layout.yaoqing_youjiang);
	}

	protected void onLoad(Bundle savedInstanceState) {
		// Drawing zeros first builds the digit row, so any later showAmount call goes straight to
		// the update branch.
		showAmount("000000");
		new InviteCountTask(YaoQingYouJiangActivity.this);
		new RewardCountTask(YaoQingYouJiangActivity.this);

		if (isLogin()) {
			setText(R.id.money_yaq_id, toStr(getUserMap().get("yaoqing")));
			setText(R.id.money_yaq, toStr(getUserMap().get("yaoqing_jiangli")));
			new InviteRewardTask(this);
		}
		TextView messageText = (TextView) findViewById(R.id.yaoqing_message);
		SpannableString spString = new SpannableString(
				Html.fromHtml("<font color='red'>邀请好友注册好省钱，3重奖励，躺着也能赚钱！</font><br/>1、每成功邀请一个好友注册好省钱，可获得一个红包，金额随机。<br/>2、该好友在好省钱购物返利，您最高可获得100元奖励，规则如下：<br/>　　1)当好友累积返利≥5元时，奖励您2元<br/>　　2)当好友累积返利≥10元时，再奖励您3元<br/>　　3)当好友累积返利≥30元时，再奖励您5元<br/>　　4)当好友累积返利≥100元时，再奖励您15元<br/>　　5)当好友累积返利≥200元时，再奖励您25元<br/>　　6)当好友累积返利≥1000元时，再奖励您50元<br/>　　累积可获得奖励100元。<br/>3、申请成为邀请达人享10%返利分成，上不封顶，永久分成。<a>联系客服</a>申请成为邀请达人！<br/>　　为了最大程度的让利好省钱合作伙伴，我们在正常奖励的基础上，针对部分有较强推广实力的会员， 特别推出了邀请达人计划！当您的有效邀请好友数超过10人时（有效邀请指：您邀请的好友至少购物返利一次），才能申请成为邀请达人， 邀请达人在享受普通奖励的基础上，同时将获得好友10%的返利分成，每当您邀请的会员产生一笔返利收入时， 您都将最高获得达人专享的 10% 的返利分成，上不封顶，永享分成。<br/><br/><b>注意事项：</b><br/>　　诚信合作，为了维护好省钱网及合作伙伴利益，严禁自己邀请自己、刷小号、发布威客任务、发放注册回扣等作弊方式，严禁以SEM竞价、SEO跳转或修改好省钱网百科词条等方式对好省钱网品牌关键词进行截流推广，严禁以病毒、木马、浏览器劫持等恶意技术手段进行违规推广,一旦好省钱网的反作弊安全系统监测到类似行为，将冻结账号内的所有收入。"));
		// The click span covers offsets 280 to 283 of the text left after Html.fromHtml strips the
		// tags, so changing any wording before that point moves the span onto other characters.
		spString.setSpan(new ContactServiceSpan(this), 280, 284, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		messageText.setText(spString);
		// LinkMovementMethod is what lets taps on the span reach ContactServiceSpan; without it
		// the span cannot be clicked.
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) findViewById(R.id.com_title_text)).setText(R.string.app_name);
		setBackgroundResource(R.id.meg_money, R.drawable.mei_01);
		setTextColor(R.id.money, R.color.yellow);
		if (getIntent().hasExtra("is_menu_hide") && getIntent().getStringExtra("is_menu_hide").equals("1")) {
			setGone(R.id.com_bottom);
		}
		if (getIntent().hasExtra("is_return_show") && getIntent().getStringExtra("is_return_show").equals("1")) {
			findViewById(R.id.com_back).setOnClickListener(new YaoQingReturnListener(this));
			setVisibility(R.id.com_back);
		}

		findViewById(R.id.copy_i).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.attractionIds).setOnClickListener(new CopyLinkClickListener(this));
		findViewById(R.id.inviteRule).setOnClickListener(new RuleClickListener(this));
		findViewById(R.id.profitIncome).setOnClickListener(new ProfitClickListener(this));
		findViewById(R.id.myInvite).setOnClickListener(new MyInviteClickListener(this));
		findViewById(R.id.redReward).setOnClickListener(new RedPacketClickListener(this));
		findViewById(R.id.erweima_i).setOnClickListener(new QrImageClickListener(this));
		findViewById(R.id.invite_now).setOnClickListener(new InviteNowClickListener(this));
	}

	final void showShareDialog() {
		try {
			// Without a uid the link is the bare base address; with one it carries ?id=<uid>.
			String shareUrl = "http://www.share.example/" + (getUserMap().containsKey("uid") ? ("?id=" + getUserMap().get("uid")) : "");
			if (getUserMap().containsKey("er_share_url")) {
				// A stored er_share_url replaces that link unless it is empty or the literal text
				// "null".
				if (!toStr(getUserMap().get("er_share_url")).equals("") && !toStr(getUserMap().get("er_share_url")).equals("null")) {
					shareUrl = toStr(getUserMap().get("er_share_url"));
				}
			}

			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			android.view.Window window = dialog.getWindow();
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = UiUtils.dipToPx(mContext, 280);
			dialog.getWindow().setAttributes(params);
			window.setContentView(R.layout.share_image_news_dialog);
			((ImageView) window.findViewById(R.id.erweima_i)).setImageBitmap(UiUtils.createQrBitmap(this, shareUrl, R.drawable.qr_share, 3));
			window.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {

		}
	}

    final void showAmount(String amount) {
        // This local variable shadows the rewardAmount field, so the padding done here never
        // changes the field.
        String rewardAmount = amount;
        LinearLayout layout = (LinearLayout) findViewById(R.id.show_money_layout);
        // Amounts longer than six characters are ignored and leave the display as it was.
        if (rewardAmount.length() > 6) {
            return;
        }
        if (rewardAmount.length() < 6) {
            // Pads on the left with zeros to six characters: "123" becomes "000123", then
            // "￥000123", which is seven cells in all.
            int a = 6 - rewardAmount.length();
            for (int i = 0; i < a; i++) {
                rewardAmount = 0 + rewardAmount;
            }
        }
        rewardAmount =  "￥" + rewardAmount;
        // The tag on the ￥ cell marks whether the row has been built; only the first call takes
        // this branch, so the digit list and the cells are created once.
        if (layout.findViewWithTag("show_money_layout_￥") == null) {
            // 数字展示框的宽度
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int padding = UiUtils.dipToPx(mContext, 5);
            // Worked example: on a 1080px screen where 5dp is 15px, (1080 - 2*15*7 - 15*20) / 7 =
            // 570 / 7 = 81px per cell, with integer division dropping the remainder.
            digitWidth = (wm.getDefaultDisplay().getWidth() - (2 * padding * rewardAmount.length()) - (padding * 20)) / rewardAmount.length();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, digitWidth);
            layoutParams.setMargins(UiUtils.dipToPx(mContext, 50), UiUtils.dipToPx(mContext, 15), UiUtils.dipToPx(mContext, 50), 0);
            layout.setLayoutParams(layoutParams);
            for (int i = 0; i <= 9; i++) {
                digits.add(toStr(i));
            }
            // Cell 0 is the ￥ box; cells 1 to 6 are digit lists tagged listview_1 to listview_6,
            // so each one can be found by its tag.
            for (int i = 0; i < rewardAmount.length(); i++) {
                if (i == 0) {
                    layout.addView(createDigitLayout());
                } else {
                    layout.addView(createDigitListView("listview_" + i));
                }
            }
            // The recursive call now finds the ￥ tag and takes the update branch, so the first
            // amount is displayed as well.
            showAmount(amount);
        } else {
            displayAmount = rewardAmount;
            // Message 1 is queued with displayAmount already set; no view is changed directly
            // here.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 创建￥框
     */
    private LinearLayout createDigitLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setTag("show_money_layout_￥");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dipToPx(mContext, 5);
        layout.setPadding(padding, 0, padding, 0);
        layout.setLayoutParams(layoutParams);
        TextView yuan = new TextView(this);
        yuan.setTag("show_money_text_￥");
        yuan.setText("￥");
        // The ￥ text is a digitWidth square, so it matches the digit cells only after showAmount
        // has set digitWidth.
        android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(digitWidth, digitWidth);
        yuan.setLayoutParams(textParams);
        yuan.setTextColor(getResources().getColor(R.color.white));
        yuan.setTextSize(16);
        yuan.setGravity(Gravity.CENTER);
        yuan.setBackgroundResource(R.drawable.biaoqian);
        layout.addView(yuan);
        return layout;
    }

	/**
	 * 创建数字显示的ListView
	 * 
	 * @return ListView
	 */
	private ListView createDigitListView(String tag) {
		ListView listview = new ListView(this);
		listview.setVerticalScrollBarEnabled(false);
		listview.setDivider(null);
		// The list accepts no touches and shows no scroll bar or dividers, so only code can move
		// it.
		listview.setEnabled(false);
		listview.setFadingEdgeLength(0);
		listview.setTag(tag);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		int padding = UiUtils.dipToPx(mContext, 5);
		listview.setPadding(padding, 0, padding, 0);
		listview.setLayoutParams(layoutParams);
		DigitAdapter digitAdapter = new DigitAdapter(this);
		listview.setAdapter(digitAdapter);
		return listview;
	}

	public void finish() {
		super.finish();
		// The transition animation is turned off unless the screen was opened with is_menu_hide
		// "1", in which case the default exit animation stays.
		if (getIntent().hasExtra("is_menu_hide") && getIntent().getStringExtra("is_menu_hide").equals("1")) {
		} else {
			overridePendingTransition(0, 0);
		}
	}
}
