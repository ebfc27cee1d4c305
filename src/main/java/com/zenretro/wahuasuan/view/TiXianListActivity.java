/*
 * Withdrawal hub that shows the user's jifenbao and cash balances from getUser_2() and links to
 * the withdrawal form and to each account's income list. Opening a withdrawal form stores the
 * chosen type in accountType and starts TiXianDetailActivity for a result; onActivityResult
 * reopens that form with the remembered type whenever a child returns RESULT_OK. showAccountDialog
 * sends the user to WanShanActivity, also for a result, so a RESULT_OK from there takes the same
 * reopen path. showLoading and dismissLoading share progressDialog, and the back key reports
 * RESULT_OK to this screen's caller.
 */
package com.zenretro.wahuasuan.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

/**
 *	描述 ： 提现
 */
public class TiXianListActivity extends BaseActivity {
	
	/**
	 * Remembers the last type the user chose; onActivityResult reads it when a child returns, and
	 * it stays xianjin if nothing was chosen yet.
	 */
	String accountType = "xianjin"; // 类型 ，包括 现金 集分宝
	/**
	 * Null until showLoading runs; dismissLoading checks for that.
	 */
	private Dialog progressDialog;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_mine_tixian);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK: // 这里可接收到点返回按钮的点击事件
			// The result is set before default back handling, so the caller receives RESULT_OK.
			setResultFinish(Activity.RESULT_OK);
			break;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		((TextView)findViewById(R.id.title)).setText(R.string.title_activity_track_balance_);
		setText(R.id.tv0, Html.fromHtml("1.集分宝和现金只能提现至您的支付宝账户，提现无需手续费；<br/>2.集分宝1个起提，现金5元起提，1-2个工作日内发放"));
		// 设置集分宝
		setText(R.id.txt_1_4, toStr(getUser_2().get("jifenbao")));
		// 设置现金
		setText(R.id.txt_1_5, toStr(getUser_2().get("cash")));
	
		setVisibility(R.id.l_left);
		findViewById(R.id.l_left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		// 集分宝提现
		findViewById(R.id.layout_tixian_jifenbao).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Saved before launching so onActivityResult can reopen the form for the same
				// type.
				accountType = "jifenbao";
				Intent _intent = new Intent(mContext, TiXianDetailActivity.class); 
				_intent.putExtra("act", "jifenbao");
				startActivityForResult(_intent, 0);
			}
		});
		// 现金提现
		findViewById(R.id.layout_tixian_xianjin).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				accountType = "xianjin";
				Intent _intent = new Intent(mContext, TiXianDetailActivity.class); 
				_intent.putExtra("act", "xianjin");
				startActivityForResult(_intent, 0);
			}
		});
		// 集分宝明细
		findViewById(R.id.layout_detail_jifenbao).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(mContext, ShouRuDetailActivity.class);
				_intent.putExtra("op", "jifenbao");
				// No "pos" extra is sent, so the detail list defaults to income ("1").
				startActivity(_intent);
			}
		});
		// 现金明细
		findViewById(R.id.layout_detail_xianjin).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(mContext, ShouRuDetailActivity.class);
				_intent.putExtra("op", "xianjin");
				startActivity(_intent);
			}
		});
		
	}
    // 显示加载框
	final void showLoading() {
		// Each call creates a new dialog and overwrites the reference; a previous one that is
		// still showing is not dismissed.
		progressDialog = new android.app.AlertDialog.Builder(mContext).create();
		progressDialog.show();
		// Content is replaced after show() because AlertDialog installs its default layout when
		// shown.
		progressDialog.getWindow().setContentView(R.layout.widget_loading);
		setText(progressDialog.getWindow(), R.id.tv_loading, "加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
	}
	// 关闭加载框
	final void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
     // 显示提示对话框
	final void showTipDialog(String tips) {
		try {
			// Two-step contact flow: the first dialog's right button closes it and opens a second
			// dialog that copies R.string.customer_qq and tries to open a chat URI with it.
			final android.app.AlertDialog mConfirmDialog = new android.app.AlertDialog.Builder(this).create();
			// 显示
			mConfirmDialog.show();
			// 获取窗口管理器
			Window mConfirmDialogHandler = mConfirmDialog.getWindow();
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
							mConfirmDialog.dismiss();
							final android.app.AlertDialog mConfirmDialog2 = new android.app.AlertDialog.Builder(mContext).create();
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
									// The number is copied first, so it stays on the clipboard
									// when no app can open the URI and the launch throws.
									cmb.setText(getString(R.string.customer_qq));
									try {
										String url = "mqqwpa://im/chat?chat_type=wpa&uin="+getString(R.string.customer_qq)+"&version=1";
										// The exception from an unhandled custom-scheme URI is
										// swallowed; the dialog is dismissed either way.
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
							
							// Non-cancelable stops outside touches from closing it; back still
							// dismisses through the key listener, and search is consumed.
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
			// Errors are printed and swallowed, so callers get neither a dialog nor an exception.
			error.printStackTrace();
		}
	}
	
	
	// 显示账号
	final void showAccountDialog() {
		try {
			final android.app.AlertDialog mConfirmDialog = new android.app.AlertDialog.Builder(this).create();
			// 显示
			mConfirmDialog.show();
			// 获取窗口管理器
			Window mConfirmDialogHandler = mConfirmDialog.getWindow();
			mConfirmDialogHandler.setContentView(R.layout.dialog_confirm_alert);
			TextView textRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right);
			textRight.setText("完善账号信息");
			TextView textRightRight = (TextView) mConfirmDialogHandler.findViewById(R.id.right_right);
			textRightRight.setText("取消");
			// An empty email gets the complete-account wording and any other email gets the
			// bind-phone wording; both buttons lead to the same WanShanActivity screen.
			if (toStr(getUser_2().get("email")).equals("")) {
				textRight.setText("完善账号信息");
				((TextView) mConfirmDialogHandler.findViewById(R.id.tips)).setText("为了资金安全，您需要完善账号信息才能申请提现.");
			} else {
				textRight.setText("绑定手机号");
				((TextView) mConfirmDialogHandler.findViewById(R.id.tips)).setText("为了资金安全，您需要绑定手机号才能申请提现.");
			}
			((TextView) mConfirmDialogHandler.findViewById(R.id.tv_title)).setText("温馨提示");
			// 完善账号信息
			mConfirmDialogHandler.findViewById(R.id.right).setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							mConfirmDialog.dismiss();
							// Started with request code 0, so its RESULT_OK goes through
							// onActivityResult and reopens the withdrawal form for accountType.
							startActivityForResult(new Intent(TiXianListActivity.this, WanShanActivity.class), 0);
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
			// Back dismisses and search is consumed; other keys fall through to default handling.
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
	// 返回成功后进入提现详情
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored. RESULT_OK from any child opens a fresh TiXianDetailActivity
		// with the remembered type, e.g. jifenbao after the jifenbao form was the last one opened.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Intent i0 = new Intent(mContext, TiXianDetailActivity.class);
			i0.putExtra("act", accountType);
			startActivity(i0);
			break;
		}
	}
}
