/*
 * Phone top-up screen: the user types a phone number and picks a face value in a spinner, and each
 * of these can start a GetPhoneTask that calls GetData.getChongzhi off the main thread with the
 * number and the value label with its 面值 and 元 text removed. Every edit or pick first clears
 * phoneInfo and task. task then holds only the latest query started, and onPostExecute ignores any
 * other task, so phoneInfo reflects the current number and value. The confirm button opens
 * TaoBaoActivity with the result's click_url when phoneInfo is set, and otherwise shows a toast.
 */
package com.zenretro.wahuasuan.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

public class CZPhoneActivity extends BaseActivity {

	private Spinner spinner;

	private EditText editText;

	private TextView priceText;

	/**
	 * Filled from the plantes string array; the watcher and the listener read the face value from
	 * its selected label.
	 */
	private ArrayAdapter adapter;

	/**
	 * Parsed result of the latest accepted query; null means there is no usable result, which
	 * confirm reports as a badly formatted number.
	 */
	private HashMap<String, Object> phoneInfo;

	/**
	 * The latest query started, or null after an edit or pick that started none; onPostExecute
	 * compares it by identity.
	 */
	private GetPhoneTask task;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.czphone);

	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		//点击了返回按钮
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		spinner = (Spinner) findViewById(R.id.spinner_price);

		priceText = (TextView) findViewById(R.id.spinnerText);

		// 使用ArrayAdapter封装spinner xml文件 使用自定义样式
		adapter = ArrayAdapter.createFromResource(CZPhoneActivity.this,
				R.array.plantes, R.layout.ddlseltext);
		// 使用系统下拉样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 把adapter适配器加载到spinner中
		spinner.setAdapter(adapter);
		// 默认选中值
		spinner.setSelection(5, true);

		// 为Spinner绑定监听器
		spinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());

		spinner.setVisibility(View.VISIBLE);

		editText = (EditText) findViewById(R.id.phone);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence phone, int start,
					int before, int count) {

				// Any edit drops the previous result and the query still running, so confirm never
				// opens a link queried for an older number.
				phoneInfo = null;
				task = null;
				// Only an exact length of 11 starts a query. Typing the 11th digit queries, while
				// a 12th digit clears the result and starts nothing.
				if (phone.length() == 11) {

					// 先输入手机在选择面值
					String price = spinner.getSelectedItem().toString()
							.replace("面值", "").replace("元", "");
					(task = new GetPhoneTask())
							.execute(new String[] { String.valueOf(phone),
									price });
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 立即充值按钮事件
		findViewById(R.id.btn_confirm_cz).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The network is checked before the result, so offline users get the
						// network toast even if a result is held.
						if (!hasNetWork()) {
							showToast("网络连接不可用，请检查网络！");
						} else {
							// phoneInfo is null when no query was made, one is still running, or
							// it failed or returned an error.
							if (phoneInfo == null) {
								showToast("手机号码格式不对！");
							} else {
								// 打开web
								Intent i = new Intent(mContext,
										TaoBaoActivity.class);
								// The result's click_url is handed on as the click_url extra.
								i.putExtra("click_url", phoneInfo.get(
										"click_url").toString());
								startActivity(i);

							}

						}
					}
				});

	}

	// 选择面值后查询充值信息
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View arg1,
				int position, long id) {
			// Picking a value drops the previous result and query before querying again.
			phoneInfo = null;
			task = null;

			String price = adapter.getItem(position).toString()
					.replace("面值", "").replace("元", "");
			try {
				// Hides the keyboard opened for the phone field; any failure here is swallowed so
				// the query still goes ahead.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(priceText.getWindowToken(), 0);
			} catch (Exception e) {
			}
			// 先输入手机在选择面值
			EditText ephone = (EditText) findViewById(R.id.phone);
			String phone = ephone.getText().toString().trim();
			// Unlike the text watcher, this accepts any trimmed number of 11 or more characters,
			// so a 12-character entry still queries here.
			if (phone.equals("") || phone.length() < 11) {
				showToast("手机号码格式不对！");
			} else {
				(task = new GetPhoneTask()).execute(new String[] { phone, price });
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private class GetPhoneTask extends AsyncTask<String, String, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// params[0] is the phone number and params[1] is the face value.
			return GetData.getChongzhi(mContext, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A query dropped by a later edit or pick is ignored.
			if (this != task) {
				return;
			}
			if (result != null) {
				try {
					
					// The first array element is JSON text, parsed into a map.
					phoneInfo = ConvertUtils.jsonObjectToMap(ConvertUtils
							.strToJsonObj(result[0]));
					if (phoneInfo.size() > 0) {
						// A "code" key marks an error reply: its msg is shown and phoneInfo is
						// cleared so confirm stays blocked.
						if (phoneInfo.containsKey("code")) {
							showToast(String.valueOf(phoneInfo.get("msg")));
							phoneInfo = null;
						} else {
							// A good reply shows ext_price as the Taobao price and reveals the
							// city and cat_name line.
							priceText.setText("淘宝价："
									+ String.valueOf(phoneInfo.get("ext_price"))
									+ "元");

							findViewById(R.id.showadr).setVisibility(
									View.VISIBLE);
							((TextView) findViewById(R.id.showadr))
									.setText(phoneInfo.get("city").toString()
											+ phoneInfo.get("cat_name")
													.toString());
						}

					}

				} catch (Exception e) {
					// Parse or field errors are only printed; no toast is shown.
					e.printStackTrace();
				}
			} else {
				// A null result is reported to the user as a timeout.
				showToast("网络超时,充值失败！");
			}

		}

	}

}
