/*
 * Loads one order's detail and fills in the detail screen. The constructor starts the task itself.
 * The background step builds the common parameter map and adds the order id extra and the
 * activity's op. The main thread parses the first reply element. A reply with a code key is an
 * error; otherwise the fields shown depend on whether op is taobao or the other layout. The
 * outcome goes to the activity's handler as 1 when details are shown and 2 when loading failed.
 */
package com.zenretro.wahuasuan.view;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.net.HttpUtils;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情：请求 act=user op=dingdan_detail（id 为订单号，type 为 taobao 或 shangcheng），填入页面
 */
class DetailLoader extends AsyncTask<Void, Void, String[]> {
	private final DingDanDetailActivity activity;

	DetailLoader(DingDanDetailActivity activity) {
		this.activity = activity;
		execute();
	}

	@Override
	protected String[] doInBackground(Void... params) {
		Map<String, Object> paramMap = GetData.getParamMap(activity);
		paramMap.put("act", "user");
		paramMap.put("op", "dingdan_detail");
		paramMap.put("id", activity.getIntent().getStringExtra("id"));
		paramMap.put("type", activity.op);
		return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}

	@Override
	protected void onPostExecute(String[] result) {
		HashMap<String, Object> map = result == null || result.length == 0 ? null
				: ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
		// A successful detail reply has no code key, so its presence means an error; the msg is
		// shown when the map exists.
		if (map == null || map.containsKey("code")) {
			if (map != null) {
				activity.showToast(String.valueOf(map.get("msg")));
			}
			activity.handler.sendEmptyMessage(2);
			return;
		}
		if (activity.op.equals("taobao")) {
			set(R.id.tip_title, Html.fromHtml(String.valueOf(map.get("protitle"))));
			set(R.id.order_no, "订单号:" + map.get("orderid"));
			set(R.id.price, "成交价:" + map.get("chengjiao") + "元  件数:" + map.get("count") + "件");
			set(R.id.integral, "返" + map.get("jifenbao") + "集分宝");
			set(R.id.rate, "返利比例:" + map.get("rate"));
			set(R.id.date, "下单时间:" + time(map.get("addtime")));
			set(R.id.order_pay_time, "付款时间:" + time(map.get("pay_time")));
			set(R.id.order_receipt_time, "收货时间:" + time(map.get("receipt_time")));
		} else {
			set(R.id.tip_title, Html.fromHtml(String.valueOf(map.get("tmall_name"))));
			set(R.id.order_no, "订单号:" + map.get("order_sn"));
			set(R.id.price, "订单金额:" + map.get("price") + "元");
			set(R.id.integral, "返利:" + map.get("fanli"));
			set(R.id.date, "下单时间:" + time(map.get("order_time")));
		}
		set(R.id.status, Html.fromHtml("状态:" + map.get("status_txt")));
		activity.handler.sendEmptyMessage(1);
	}

	private void set(int id, CharSequence text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 秒数转为日期，0 为未发生 */
	private static String time(Object secs) {
		// Seconds are multiplied by 1000L as a long, so large timestamps do not overflow before
		// the Date is built. A value of 0 gives the not-received text for every time field.
		long s = Long.parseLong(String.valueOf(secs));
		return s == 0 ? "未收货" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s * 1000L));
	}
}
