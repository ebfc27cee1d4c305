/*
 * Withdrawal request form for one account type, taken from the "act" extra and defaulting to
 * xianjin; any other value gets the jifenbao texts. onLoad fills the labels, the balance and the
 * payout account from getUser_2(), and wires the record link, the fill-all button and the confirm
 * button. Confirm checks the typed amount against the balance, then shows the loading dialog and
 * starts TiXianSubmitTask with the amount and a type id. showTipDialog reports check failures and
 * offers a second dialog that copies the customer-service number and tries to open a chat app with
 * it.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

/**
 * 界面描述 ： 申请提现
 *
 */
@SuppressLint("HandlerLeak")
public class TiXianDetailActivity extends BaseActivity {
	
	/**
	 * Set once from the "act" extra; it chooses the texts, which balance is compared and the
	 * submitted type id.
	 */
	String accountType = "xianjin"; // 类型 ，包括 现金 集分宝
	/**
	 * Null until showLoading first runs; each call replaces it with a new dialog.
	 */
	private android.app.AlertDialog progressDialog;
	
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_mine_tixian_detail);
	}
	
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// 得到提现的类型
		if (getIntent().hasExtra("act")) {
			accountType = getIntent().getStringExtra("act");
		}
		// 设置界面文字
		TextView txtTitle = (TextView) findViewById(R.id.title);
		EditText edit_num = (EditText) findViewById(R.id.edit_num);
		// Only the exact value xianjin selects the cash texts; every other value, including
		// tixian, shows the jifenbao labels and balance.
		if (accountType.equals("xianjin")) {
			txtTitle.setText("现金提现");
			edit_num.setHint("请输入提现金额");
			setText(R.id.tv1, "可提现现金：");
			setText(R.id.tv2, toStr(getUser_2().get("cash")) + "元");
			setText(R.id.tv3, "提现金额：");
			setText(R.id.tv4, "1-2个工作日");
			setText(
					R.id.tv0,
					Html.fromHtml("1.申请提现后，我们将在1-2个工作日内发放到您的支付宝账号(节假日则顺延);<br/>2.现金统一由账户:<font color=\"#cc0000\">张三</font> 发放,请注意查收."));
		} else {
			txtTitle.setText("集分宝提现");
			edit_num.setHint("请输入提现个数");
			setText(R.id.tv1, "可提现个数：");
			setText(R.id.tv2, toStr(getUser_2().get("jifenbao")) + "个");
			setText(R.id.tv3, "提现个数：");
			setText(R.id.tv4, "1-2个工作日");
			setText(
					R.id.tv0,
					Html.fromHtml("1.集分宝1个起提，申请提现后，我们将在1-2个工作日内发放到您的支付宝账号(节假日则顺延)；<br/>2.集分宝,统一由账户:<font color=\"#cc0000\">示例商城</font> 发放,请注意查收。"));
		}
		setVisibility(R.id.l_left);
		// The payout account line is alipay_name and alipay joined with a slash.
		setText(R.id.tv5, toStr(getUser_2().get("alipay_name")) + "/" + toStr(getUser_2().get("alipay")));
		setText(R.id.top_right, "提现记录");
		
		// 查看记录
		findViewById(R.id.top_right).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TiXianDetailListActivity.class);
				intent.putExtra("op", accountType);
				// The record list receives the account type in the "op" extra.
				startActivityForResult(intent, 0);
			}
		});
		// 设置全部提现
		findViewById(R.id.btn_all).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Fills the amount field with the whole balance for xianjin, jifenbao or tixian
				// (key money); any other type leaves the field unchanged.
				if (accountType.equals("xianjin"))
					setText(R.id.edit_num, toStr(getUser_2().get("cash")));
				else if (accountType.equals("jifenbao")) {
					setText(R.id.edit_num, toStr(getUser_2().get("jifenbao")));
				} else if (accountType.equals("tixian")) {
					setText(R.id.edit_num, toStr(getUser_2().get("money")));
				}
			}
		});
		// 确定提现
		findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText editText = ((EditText)findViewById(R.id.edit_num));
				String input = editText.getText().toString();
				// Checks run in order: empty input, a minus sign anywhere, then a numeric
				// comparison against the balance.
				if (input.isEmpty()) {
					showTipDialog("请输入提现金额");
				} else if (input.contains("-")) {
					showTipDialog("提现数字要大于零");
				} else {
					// The balance is cash only for xianjin and jifenbao for every other type,
					// matching the texts chosen in onLoad.
					String available = accountType.equals("xianjin") ? toStr(getUser_2().get("cash")) : toStr(getUser_2().get("jifenbao"));
					try {
						// Both strings are parsed as doubles. For example, input 30 against cash
						// 25.5 gets the over-balance tip, while 25 is submitted; a parse failure
						// in either string lands in the catch below.
						if (Double.parseDouble(input) > Double.parseDouble(available)) {
							showTipDialog(accountType.equals("xianjin") ? "提现数字大于可提现现金" : "提现数字大于可提现集分宝");
						} else {
							// 提交提现：type_id 1 为集分宝，2 为现金
							showLoading();
							// Type id "2" is sent for xianjin and "1" for everything else.
							new TiXianSubmitTask(TiXianDetailActivity.this).execute(input, accountType.equals("xianjin") ? "2" : "1");
						}
					} catch (NumberFormatException e) {
						// Non-numeric input, or a balance that does not parse, shows the same
						// prompt as empty input.
						showTipDialog("请输入提现金额");
					}
				}
			}
		});
		// 结束当前界面
		findViewById(R.id.l_left).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/* 显示提示对话框 */
	final void showTipDialog(String tips) {
		// Any exception while building the dialog is printed and swallowed, so callers never see a
		// failure.
		try {
			final AlertDialog mConfirmDialog = new AlertDialog.Builder(this).create();
			// 显示
			mConfirmDialog.show();
			// 获取窗口管理器
			Window mConfirmDialogHandler = mConfirmDialog.getWindow();
			// The custom layout is set on the window after show(), because AlertDialog installs
			// its default content when shown; the findViewById lookups below need this layout in
			// place.
			mConfirmDialogHandler.setContentView(R.layout.dialog_confirm_alert);
			TextView textRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right);
			textRight.setText("联系客服 >");
			TextView textRightRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right_right);
			textRightRight.setText("取消");
			((TextView) mConfirmDialogHandler.findViewById(R.id.tips)).setText(tips);
			((TextView) mConfirmDialogHandler.findViewById(R.id.tv_title)).setText("温馨提示");
			// 联系客服
			mConfirmDialogHandler.findViewById(R.id.right).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// The first dialog closes before the contact dialog opens, so only one
							// is on screen.
							mConfirmDialog.dismiss();
							final AlertDialog mConfirmDialog2 = new AlertDialog.Builder(mContext).create();
							mConfirmDialog2.show();
							// 获取窗口管理器
							Window _handler = mConfirmDialog2.getWindow();
							_handler.setContentView(R.layout.dialog_confirm_alert);
							TextView txtRight = (TextView) _handler.findViewById(R.id.right);
							txtRight.setText("复制并打开QQ >");
							TextView txtRight1 = (TextView) _handler.findViewById(R.id.right_right);
							txtRight1.setText("取消");
							((TextView) _handler.findViewById(R.id.tv_title)).setText("联系客服");
							((TextView) _handler.findViewById(R.id.tips)).setText("如果有任何问题可以直接联系客服：" + getString(R.string.customer_qq));
							// 复制客服QQ并打开QQ
							_handler.findViewById(R.id.right).setOnClickListener(new OnClickListener() {
								@SuppressWarnings("deprecation") 
								public void onClick(View v) {
									ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
									// The number is copied before the launch attempt, so it stays
									// on the clipboard even when no app handles the chat URI.
									cmb.setText(getString(R.string.customer_qq));
									try {
										String url = "mqqwpa://im/chat?chat_type=wpa&uin="+getString(R.string.customer_qq)+"&version=1";
										// ACTION_VIEW with a custom-scheme URI throws when no
										// installed app handles it; the catch swallows that and
										// the dialog is still dismissed below.
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
									} catch (Exception e) {
										// 未安装QQ时只复制号码
									}
									mConfirmDialog2.dismiss();
								}
							});
							_handler.findViewById(R.id.right_right).setOnClickListener(new OnClickListener(){
								public void onClick(View v) {
									mConfirmDialog2.dismiss();
								}
							});
							
							// Non-cancelable stops outside touches from closing the dialog, yet
							// the key listener still lets back dismiss it, while the search key is
							// consumed.
							mConfirmDialog2.setCancelable(false);
							mConfirmDialog2.setOnKeyListener(new OnKeyListener(){
								@Override
								public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
									if(keyCode == KeyEvent.KEYCODE_SEARCH){ //这里是屏蔽搜索键按下
										return true;
									}else if(keyCode== KeyEvent.KEYCODE_BACK){
										mConfirmDialog2.dismiss();
										return true;
									}
									return false;
								}
							});
						}
					});
			// 取消
			mConfirmDialogHandler.findViewById(R.id.right_right).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			// 设置不允许用户自己调用取消对话框
			mConfirmDialog.setCancelable(false);
			// Returning true consumes search and back; other keys return false and get default
			// handling.
			mConfirmDialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) { // 这里是屏蔽搜索键按下
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	// 关闭进度框
	final void dismissLoading() {
		// The null check covers calls made before showLoading has ever run.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	// 显示进度框
	final void showLoading() {
		// Each call builds a new dialog; an earlier one that is still showing is not dismissed
		// here.
		progressDialog = new android.app.AlertDialog.Builder(mContext)
				.create();
		progressDialog.show();
		// Content is set after show() for the same reason as in showTipDialog; setText then
		// targets tv_loading inside widget_loading.
		progressDialog.getWindow().setContentView(R.layout.widget_loading);
		setText(progressDialog.getWindow(), R.id.tv_loading, "提交数据中...");
		progressDialog.setCanceledOnTouchOutside(false);
	}

}
