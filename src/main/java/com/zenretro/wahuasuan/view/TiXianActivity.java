/*
 * Withdrawal screen with two tabs, jifenbao and cash, switched by sending message 1 or 2 to
 * mHandler. It shows the user's balances and Alipay account and the latest withdrawal records.
 * GetDataTask fetches page 1 and keeps at most four rows in list for the adapter. TiXianTask
 * submits an amount and, when the server answers code "1", reruns GetDataTask so the list shows
 * the new request. Returning from the binding screen with RESULT_OK refreshes both Alipay labels.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 提现界面
 * 
 */
@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
public class TiXianActivity extends BaseActivity {

	// Sets the starting tab. Any value other than "jifenbao" selects the cash tab (message 2).
	private String act = "jifenbao";

	// Rows shared by GetDataTask, which refills them in onPostExecute on the main thread, and the
	// adapter, which reads them by position.
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@SuppressLint("SimpleDateFormat")
	private BaseAdapter adapter = new BaseAdapter() {
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HashMap<String, Object> map = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_tixian_item, null);
			}
			if (map != null) {
				ViewGroup.LayoutParams p1, p2, p3, p4;
				p1 = convertView.findViewById(R.id.add_time).getLayoutParams();
				p2 = convertView.findViewById(R.id.withdraw_time)
						.getLayoutParams();
				p3 = convertView.findViewById(R.id.money).getLayoutParams();
				p4 = convertView.findViewById(R.id.remark).getLayoutParams();
				// The four columns each get a quarter of the screen width, so they line up with
				// the header cells sized in onLoad. For example, 1080 px gives 270 px each.
				p1.width = phoneWidth / 4;
				p2.width = phoneWidth / 4;
				p3.width = phoneWidth / 4;
				p4.width = phoneWidth / 4;

				Date datatime;
				String date;

				// add_time is in seconds since the epoch. Multiplying by 1000L turns it into
				// milliseconds as a long, so the int does not overflow. A non-numeric or missing
				// value makes parseInt or toString throw.
				datatime = new Date(Integer.parseInt(map.get("add_time")
						.toString()) * 1000L);
				date = new SimpleDateFormat("MM-dd HH:mm").format(datatime);
				setText(convertView, R.id.add_time, date);

				// This date is shown only for finished rows; processing rows show "..." instead.
				datatime = new Date(Integer.parseInt(map.get("withdraw_time")
						.toString()) * 1000L);
				date = new SimpleDateFormat("MM-dd HH:mm").format(datatime);
				// type_id "1" gives the 集分宝 unit, and any other value, including a missing one,
				// gives 元.
				if (String.valueOf(map.get("type_id")).equals("1")) {
					setText(convertView, R.id.money, map.get("money") + "集分宝");
				} else {
					setText(convertView, R.id.money, map.get("money") + "元");
				}
				String is_withdraw = map.get("is_withdraw").toString();
				TextView txremark = (TextView) convertView
						.findViewById(R.id.remark);
				// Green is the default colour. The branches below may replace it, and it must be
				// set on every bind because convertView is reused.
				txremark.setTextColor(getResources().getColor(
						R.color.tixian_gree_color));
				// Statuses "0" and "3" count as still processing: 处理中 in the default colour, with
				// no withdrawal time.
				if (is_withdraw.equals("0") || is_withdraw.equals("3")) {
					txremark.setText("处理中");
					txremark.setTextColor(getResources().getColor(
							R.color.tixian_default_color));
					setText(convertView, R.id.withdraw_time, "...");
				} else {
					((TextView) convertView.findViewById(R.id.withdraw_time))
							.setText(date);
					String remark = map.get("remark").toString();
					if (remark.lastIndexOf("<") > remark.indexOf(">")) {
						// A remark wrapped in markup keeps only the text between the first '>' and
						// the last '<', e.g. "<b>发放成功</b>" gives "发放成功"; plain text is kept whole.
						remark = remark.substring(remark.indexOf(">") + 1,
								remark.lastIndexOf("<"));
					}
					txremark.setText(remark);
					// Any remark other than exactly 发放成功 is shown in red.
					if (!remark.equals("发放成功")) {
						txremark.setTextColor(getResources().getColor(
								R.color.tixian_red_color));
					}
				}
				View showmore = convertView.findViewById(R.id.showmore);
				// Reset to GONE first because a recycled row may have shown the link before. Only
				// position 3, the fourth and last row GetDataTask keeps, offers the full record
				// list.
				showmore.setVisibility(View.GONE);
				if (position == 3) {
					showmore.setVisibility(View.VISIBLE);
				}
				showmore.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						startActivity(TiXianMoreActivity.class);
					}
				});
			}
			return convertView;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
	};

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.activity_tixian);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		Intent page_intent = getIntent();
		if (page_intent.hasExtra("act")) {
			act = page_intent.getStringExtra("act");
		}
		// Picks the starting tab from act before the views are filled in.
		mHandler.sendEmptyMessage(act.equals("jifenbao") ? 1 : 2);

		ViewGroup.LayoutParams p1, p2, p3, p4;
		p1 = findViewById(R.id.num1).getLayoutParams();
		p2 = findViewById(R.id.num2).getLayoutParams();
		p3 = findViewById(R.id.num3).getLayoutParams();
		p4 = findViewById(R.id.num4).getLayoutParams();
		// Header cells get the same quarter width as the row columns in the adapter.
		p1.width = phoneWidth / 4;
		p2.width = phoneWidth / 4;
		p3.width = phoneWidth / 4;
		p4.width = phoneWidth / 4;

		// The fetch is started before the adapter is attached. onPostExecute runs on the main
		// thread after onLoad returns, so the ListView already has the adapter when list changes.
		new GetDataTask().execute();

		ListView tixian_listview = (ListView) findViewById(R.id.tixian_listview);
		tixian_listview.setAdapter(adapter);
		tixian_listview.setFadingEdgeLength(0);
		tixian_listview.setSelector(R.color.bg_color_grey_light);
		tixian_listview.setDivider(null);

		setText(R.id.my_jifenbao, getUser_2().get("jifenbao").toString());

		/*
		 * 判断是否有支付宝账号
		 */
		if (getUser_2().get("alipay") != null
				&& !String.valueOf(getUser_2().get("alipay")).equals("")
				&& !String.valueOf(getUser_2().get("alipay")).equals("null")) {
			// An account counts as unbound when it is null, empty, or the text "null". In that
			// case the label invites binding instead.
			setText(R.id.my_jifenbao_play,
					String.valueOf(getUser_2().get("alipay")));
		} else {
			setText(R.id.my_jifenbao_play, "立即绑定支付宝账号>>");
		}
		setText(R.id.my_xianjin, getUser_2().get("cash").toString());
		if (getUser_2().get("alipay") != null
				&& !String.valueOf(getUser_2().get("alipay")).equals("")
				&& !String.valueOf(getUser_2().get("alipay")).equals("null")) {
			setText(R.id.my_xianjin_play,
					String.valueOf(getUser_2().get("alipay")));
		} else {
			setText(R.id.my_xianjin_play, "立即绑定支付宝账号>>");
		}

		// 集分宝绑定支付宝
		findViewById(R.id.my_jifenbao_play).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						// The jifenbao label opens the binding screen only when unbound. The cash
						// label below opens it every time.
						if (getUser_2().get("alipay") == null
								|| String.valueOf(getUser_2().get("alipay"))
										.equals("")
								|| String.valueOf(getUser_2().get("alipay"))
										.equals("null")) {
							startActivityForResult(SettingPlayActivity.class,
									0);
						}
					}
				});

		// 现金绑定支付宝
		findViewById(R.id.my_xianjin_play).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						startActivityForResult(SettingPlayActivity.class, 0);
					}
				});

		// 查看集分宝明细
		findViewById(R.id.jifenbao_detail).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						startActivityFinishNoTransition(ShouRuOneActivity.class);
					}
				});
		// 查看现金收入明细
		findViewById(R.id.xianjin_detail).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						startActivityFinishNoTransition(ShouRuTwoActivity.class);
					}
				});

		findViewById(R.id.tab_btn_jifenbao).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						mHandler.sendEmptyMessage(1);
					}
				});
		findViewById(R.id.tab_btn_xianjin).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						mHandler.sendEmptyMessage(2);
					}
				});
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// 集分宝提现
		findViewById(R.id.jifenbao_tixian).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						try {
							// Hides the keyboard, then submits the trimmed text with type "1". Any
							// exception in this handler is dropped silently.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(),
									0);
							EditText key = (EditText) findViewById(R.id.jifenbao_num_edit);
							String money = key.getText().toString().trim();
							new TiXianTask().execute(money, "1");
						} catch (Exception e) {
						}
					}
				});
		// 现金提现
		findViewById(R.id.my_xianjin_tixian).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(),
									0);
							EditText key = (EditText) findViewById(R.id.xianjin_num_edit);
							String money = key.getText().toString().trim();
							// Same flow as the jifenbao button, but reads the cash field and
							// submits type "2".
							new TiXianTask().execute(money, "2");
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode only, so any screen started for a result here that returns
		// RESULT_OK triggers this refresh.
		switch (resultCode) {
		case RESULT_OK:
			// After binding, both labels show the account again, and their update markers are made
			// visible and recoloured.
			if (getUser_2().get("alipay") != null
					&& !String.valueOf(getUser_2().get("alipay")).equals("")
					&& !String.valueOf(getUser_2().get("alipay")).equals(
							"null")) {
				setText(R.id.my_xianjin_play,
						String.valueOf(getUser_2().get("alipay")));
				setVisibility(R.id.my_xianjin_play_update);
				setTextColor(R.id.my_xianjin_play_update,
						R.color.item_title_color);

				setText(R.id.my_jifenbao_play,
						String.valueOf(getUser_2().get("alipay")));
				setVisibility(R.id.my_jifenbao_play_update);
				setTextColor(R.id.my_jifenbao_play_update, R.color.item_title_color);
			}
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including top_back, slides out to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Asks for the first page of "tixian" records, ten per page.
			return GetData.getDetailList(mContext, "tixian", 1, 10);
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				list.clear();
				// At most four records become rows. For example, 10 results give 4 rows and 2
				// results give 2. A null result leaves the old rows in place and shows a toast.
				for (int i = 0; i < (result.length > 4 ? 4 : result.length); i++) {
					list.add(ConvertUtils.jsonObjectToMap(ConvertUtils
							.strToJsonObj(result[i])));
				}
				adapter.notifyDataSetChanged();
			} else {
				showToast("网络超时，获取提现记录失败！");
			}
		}
	}

	/**
	 * 
	 * 提现
	 */
	private class TiXianTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return GetData.getTiXian(mContext, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				try {
					HashMap<String, Object> map = ConvertUtils
							.jsonObjectToMap(ConvertUtils.strToJsonObj(
									result[0]));
					// A code of "1" reloads the record list. The server's msg is shown whatever
					// the code.
					if (map.containsKey("code")
							&& String.valueOf(map.get("code")).equals("1")) {
						new GetDataTask().execute();
					}
					if (map.containsKey("msg")) {
						showToast((String.valueOf(map.get("msg"))));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("提现失败！");
				}
			} else {
				showToast("网络超时，提现失败！");
			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 styles the jifenbao tab as active (dark left background, white text) and
			// passes the xianjin and jifenbao panels to setGoneVisibility. Message 2 mirrors this
			// for the cash tab.
			switch (msg.what) {
			case 1:
				setBackgroundResource(R.id.tab_btn_jifenbao,
						R.drawable.tab_black_left);
				setBackgroundResource(R.id.tab_btn_xianjin,
						R.drawable.tab_white_right);
				setTextColor(R.id.tab_btn_jifenbao, R.color.white);
				setTextColor(R.id.tab_btn_xianjin, R.color.text_color_black);
				setGoneVisibility(R.id.xianjin, R.id.jifenbao);
				break;
			case 2:
				setBackgroundResource(R.id.tab_btn_xianjin,
						R.drawable.tab_black_right);
				setBackgroundResource(R.id.tab_btn_jifenbao,
						R.drawable.tab_white_left);
				setTextColor(R.id.tab_btn_xianjin, R.color.white);
				setTextColor(R.id.tab_btn_jifenbao, R.color.text_color_black);
				setGoneVisibility(R.id.jifenbao, R.id.xianjin);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
