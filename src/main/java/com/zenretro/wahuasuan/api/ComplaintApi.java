/*
 * Builds the GET parameter maps for the app's paged list requests. Each builder starts from
 * getPageMap, which copies GetData's common parameters as strings and adds act, an optional op,
 * page and pagesize. Some builders then add keyword or type.
 */
package com.zenretro.wahuasuan.api;

import android.content.Context;

import com.zenretro.wahuasuan.data.GetData;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表页的请求参数：GetData 的公共参数（登录信息、phoneinfo、version、signature）加上 act、op、分页和筛选
 */
public class ComplaintApi {
	/**
	 * 订单列表，op 为 dingdan（淘宝）或商城订单
	 */
	public static Map<String, String> buildOrderParams(Context context, String op, String keyword, int page, int pagesize) {
		Map<String, String> paramMap = getPageMap(context, "user", op, page, pagesize);
		// The keyword is put as given, even when it is empty.
		paramMap.put("keyword", keyword);
		return paramMap;
	}

	/**
	 * 邀请列表，op 为 yaoqing 或奖励
	 */
	public static Map<String, String> buildInviteParams(Context context, String op, int page, int pagesize) {
		return getPageMap(context, "user", op, page, pagesize);
	}

	/**
	 * 收支明细，op 为 jifenbao 或 xianjin，type 1为收入 0为支出
	 */
	public static Map<String, String> buildDetailParams(Context context, String op, String type, int page, int pagesize) {
		Map<String, String> paramMap = getPageMap(context, "user", op, page, pagesize);
		paramMap.put("type", type);
		return paramMap;
	}

	/**
	 * 返利商城列表
	 */
	public static Map<String, String> getShopListParams(Context context, String keyword, int page, int pagesize) {
		// The shop list uses act tmall and no op, so its map has no op key.
		Map<String, String> paramMap = getPageMap(context, "tmall", null, page, pagesize);
		// Only an empty keyword is skipped; a null keyword is still put, as a null value.
		if (!"".equals(keyword))
			paramMap.put("keyword", keyword);
		return paramMap;
	}

	/**
	 * 提现记录
	 */
	public static Map<String, String> buildRecordParams(Context context, String op, int page, int pagesize) {
		return getPageMap(context, "user", op, page, pagesize);
	}

	/**
	 * 我的消息
	 */
	public static Map<String, String> buildMessageParams(Context context, int page, int pagesize) {
		return getPageMap(context, "user", "message", page, pagesize);
	}

	/**
	 * 我的账号后面列表（如申诉记录 shensu_list）
	 */
	public static Map<String, String> buildPageParams(Context context, String op, int page, int pagesize) {
		return getPageMap(context, "user", op, page, pagesize);
	}

	private static Map<String, String> getPageMap(Context context, String act, String op, int page, int pagesize) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// Values as the request sends them (HttpUtils uses String.valueOf too).
		for (Map.Entry<String, Object> entry : GetData.getParamMap(context).entrySet())
			paramMap.put(entry.getKey(), String.valueOf(entry.getValue()));
		// act, op, page and pagesize are put after the common parameters, so they replace any
		// common key of the same name.
		paramMap.put("act", act);
		if (op != null)
			paramMap.put("op", op);
		// For example, page 2 and pagesize 20 become the strings "2" and "20".
		paramMap.put("page", String.valueOf(page));
		paramMap.put("pagesize", String.valueOf(pagesize));
		return paramMap;
	}
}
