/*
 * Builds a parameter map for each server action and sends it to HelpConfig.apiUrl through
 * HttpUtils, with the "act" key choosing the action. Every method except getAppInfo starts from
 * getParamMap, which adds the cached user's login fields and the device, version and signature
 * values. Methods then add their own keys and pick the HttpUtils helper: doGetJSONObjectArray for
 * single-result actions, doGetJSONArrayArray for lists, and sendPost only in sendShensu. The
 * String[] each one returns is whatever that helper produces.
 */
package com.zenretro.wahuasuan.data;

import android.content.Context;

import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.net.HttpUtils;
import com.zenretro.wahuasuan.utils.AppUtils;
import com.zenretro.wahuasuan.utils.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetData {
	/**
	 * 通过http获取App信息
	 * */
	public static String[] getAppInfo() {
		// Uses a bare map, so this request carries no user or device fields.
		HashMap<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("act", "version");
		String returnstring=HttpUtils.doGetString(HelpConfig.apiUrl, paramMap);
		// The reply is one "|"-separated string. The pipe is escaped because split takes a regular
		// expression, so "a|b|c" gives three parts. An empty reply returns null instead of an
		// array.
		String[] returnstringArray=returnstring.equals("")?null:returnstring.split("\\|");
		return returnstringArray;
	}
	/**
	 * 通过http获取首页商品信息
	 * */
	public static String[] getList(final Context context,String keyword,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "list");
		// An empty keyword is left out entirely rather than sent as an empty value.
		if(!"".equals(keyword))
		paramMap.put("keyword", keyword);
	    // Page and page size go in as int values, not strings.
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 通过http按标签获取商品信息
	 * */
	public static String[] getListSearch(final Context context,String cid) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "tag");
		// The tag id is sent under the key "three".
		paramMap.put("three", cid);
		return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 通过http执行某些操作
	 * */
	public static String[] getOrDoHttp(final Context context, String act) {
		Map<String,Object> paramMap=getParamMap(context);
		// The caller's act is sent as given, with no extra keys added.
		paramMap.put("act", act);
		return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}

	/**
	 * 我的账号后面列表
	 * */
	public static String[] getDetailList(final Context context,String op,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user");
		// The op value chooses which of the account's lists the server returns.
		paramMap.put("op", op);
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 充值
	 * */
	public static String[] getChongzhi(final Context context,String phone,String price) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "chongzhi");
		paramMap.put("phone", phone);
	    paramMap.put("price", price);
		return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 提现
	 * */
	public static String[] getTiXian(final Context context,String money,String type) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "tixian");
		paramMap.put("money", money);
	    paramMap.put("type_id", type);
		return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 预告
	 * */
	public static String[] getYuGaoList(final Context context,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "list");
		// Shares act "list" with getList; the extra day value "tm" marks this request apart.
		paramMap.put("day", "tm");
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 领取会员
	 * */
	public static String[] postLevel(final Context context,String post_level) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user_level");
		paramMap.put("post_level", post_level);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 收藏宝贝
	 * */
	public static String[] doFav(final Context context,String pid,String op) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "fav");
		// The op is passed through unchanged for the server to read.
		paramMap.put("op", op);
	    paramMap.put("pid", pid);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获得购买链接
	 * */
	public static String[] getUrl(final Context context,String itemid) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "url");
		paramMap.put("itemid", itemid);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 通过pid获取宝贝
	 * */
	public static String[] getGoods(final Context context,String pids) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "pid");
		// Accepts one pid or a comma-joined list such as the "12,34" built by WakeListCache.
		paramMap.put("pid", pids);
	    return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 抽奖
	 * */
	public static String[] doChouJiang(final Context context,String op) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "choujiang");
		paramMap.put("op", op);
	    // The ops "count" and "add" use the single-object helper; any other op, such as a list op,
	    // uses the array helper.
	    return op.equals("count")||op.equals("add")?HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap):HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取邀请好友数
	 * */
	public static String[] getInvitesCount(final Context context) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user");
		// Uses act "user" like getDetailList and sendShensu; only the op differs.
		paramMap.put("op", "invites_count");
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 发送反馈
	 * */
	public static String[] sendFeedBack(final Context context,String qq,String email,String feedback) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "feedback");
		paramMap.put("qq", qq);
		paramMap.put("email", email);
		paramMap.put("feedback", feedback);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取返利地址
	 * */
	public static String[] getFanLiUrl(final Context context,String keyword) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "s8");
		// The keyword is sent under "q" for act "s8".
		paramMap.put("q", keyword);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 获取天猫
	 * */
	public static String[] getTmallList(final Context context,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "tmall");
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取首页商品信息
	 * */
	public static String[] getList(final Context context, HashMap<String,Object> map,
			int pageindex, int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		// Each key and value is turned into a string, so a null value is sent as the text "null".
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Object object =  iterator.next();
			String valString=String.valueOf(object);
			String value=String.valueOf(map.get(valString));
			paramMap.put(valString, value);
		}
		// These keys are set after the loop, so they override any act, page or pagesize in the
		// caller's map. Example: {act: "x", keyword: "shoe"} is sent with act "list".
		paramMap.put("act", "list");
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpUtils.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 快捷登录
	 * */
	public static String[] kjlogin(final Context context,String wbtype,String username,String key) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "kjlogin");
		paramMap.put("wbtype", wbtype);
		paramMap.put("username", username);
		paramMap.put("key", key);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 登录
	 * */
	public static String[] login(final Context context,String username,String pass) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "login");
		paramMap.put("username", username);
		paramMap.put("pass", pass);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 注册
	 * */
	public static String[] reg(final Context context,String username,String pass,String email) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "signup");
		paramMap.put("username", username);
		paramMap.put("pass", pass);
		paramMap.put("email", email);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 绑定支付宝
	 * */
	public static String[] setPlay(final Context context,String alipay,String alipay_name,boolean isadd) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "alipay");
		// The alipay account is sent only when isadd is true; alipay_name is always sent.
		if(isadd)
		paramMap.put("alipay", alipay);
		paramMap.put("alipay_name", alipay_name);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 完善信息
	 * */
	public static String[] setWanShan(final Context context,String username,String email,String pass,String pass2) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "wanshan");
		paramMap.put("username", username);
		paramMap.put("email", email);
		paramMap.put("pass", pass);
		// The second password goes out as re_pass, next to pass.
		paramMap.put("re_pass", pass2);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 修改昵称
	 * */
	public static String[] setNickName(final Context context,String nickname) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "rename");
		paramMap.put("nickname", nickname);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 修改密码
	 * */
	public static String[] setPass(final Context context,String oldpass,String pass,String pass2) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "repass");
		paramMap.put("oldpass", oldpass);
		paramMap.put("pass", pass);
		paramMap.put("re_pass", pass2);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取手机验证码，type 1 短信 2 语音，op old 原手机 bind 要绑定的手机
	 * */
	public static String[] getPhoneCode(final Context context,String phone,String type,String op) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "phonecode");
		paramMap.put("phone", phone);
		paramMap.put("type", type);
		paramMap.put("op", op);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 绑定手机，op check 验证原手机 bind 绑定新手机
	 * */
	public static String[] setPhone(final Context context,String op,String phone,String code) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "bindphone");
		paramMap.put("op", op);
		paramMap.put("phone", phone);
		paramMap.put("code", code);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 订单申诉（op 为 shensu 或补充申诉 shensu_buchong），image 为图片的base64，可为null
	 * */
	public static String[] sendShensu(final Context context,String op,String orderid,String content,String image) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user");
		paramMap.put("op", op);
		paramMap.put("orderid", orderid);
		paramMap.put("content", content);
		// The image key is left out when image is null.
		if(image!=null)
		paramMap.put("image", image);
		try {
			// This is the only request sent by POST. A non-null JSON reply comes back as a
			// one-element array holding its text.
			JSONObject json=HttpUtils.sendPost(HelpConfig.apiUrl, paramMap);
			return json==null?null:new String[] { json.toString() };
		} catch (JSONException e) {
			// A JSONException from sendPost yields null, the same as having no reply.
			return null;
		}
	}
	/**
	 * 找回密码的验证码，type 1为短信 2为语音
	 * */
	public static String[] sendFindPassCode(final Context context,String phone,String type) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "findpass_code");
		paramMap.put("phone", phone);
		paramMap.put("type", type);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 找回密码（设置新密码）
	 * */
	public static String[] findPass(final Context context,String phone,String code,String pass) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "findpass");
		paramMap.put("phone", phone);
		paramMap.put("code", code);
		paramMap.put("pass", pass);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取登录验证码，type 1 短信 2 语音
	 * */
	public static String[] getLoginCode(final Context context,String phone,String type) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "logincode");
		paramMap.put("phone", phone);
		paramMap.put("type", type);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 手机号+验证码登录
	 * */
	public static String[] mobileLogin(final Context context,String phone,String code) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "mobilelogin");
		paramMap.put("phone", phone);
		paramMap.put("code", code);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 微信登录，code 为微信授权码
	 * */
	public static String[] wxLogin(final Context context,String code,String state) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "wxlogin");
		paramMap.put("code", code);
		paramMap.put("state", state);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 微信资金账户，op status 绑定状态 bind 绑定 unbind 解绑
	 * */
	public static String[] bangDing(final Context context,String op,String tag,String code) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "bangding");
		paramMap.put("op", op);
		paramMap.put("tag", tag);
		// The code is optional and is left out when null.
		if(code!=null)
		paramMap.put("code", code);
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 帮助：客服QQ、QQ群、公众号和常见问题
	 * */
	public static String[] getHelp(final Context context) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "help");
	    return HttpUtils.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	public static Map<String, Object> getParamMap(final Context context) {
		// A new map is built on every call, so each method can add keys without affecting other
		// requests.
		Map<String,Object> paramMap=new HashMap<String,Object>();
		Map<String, Object> user=UserCache.getUser(context);
		// Login fields are added only when UserCache holds a user, which may mean a database read.
		// Keys missing from the user map are sent as null values.
		if(user.size()>0){
			paramMap.put("uid", user.get("uid"));
			paramMap.put("username", user.get("username"));
			paramMap.put("loginpass", user.get("loginpass"));
			paramMap.put("logintype", user.get("logintype"));
			paramMap.put("loginkey", user.get("loginkey"));
		}
		// These device and build values are added to every request, with or without a user.
		paramMap.put("phoneinfo", PhoneUtils.getInfo(context));
		paramMap.put("version", AppUtils.getVersionCode(context));
		paramMap.put("signature", AppUtils.getSignature(context));
		return paramMap;
	}

}
