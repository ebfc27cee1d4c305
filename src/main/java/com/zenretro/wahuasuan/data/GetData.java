package com.zenretro.wahuasuan.data;

import android.content.Context;

import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.config.HelpConfig;
import com.zenretro.wahuasuan.net.HttpURLXonnection;
import com.zenretro.wahuasuan.utils.AppUtils;
import com.zenretro.wahuasuan.utils.PhoneUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetData {
	/**
	 * 通过http获取App信息
	 * */
	public static String[] getAppInfo() {
		HashMap<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("act", "version");
		String returnstring=HttpURLXonnection.doGetString(HelpConfig.apiUrl, paramMap);
		String[] returnstringArray=returnstring.equals("")?null:returnstring.split("\\|");
		return returnstringArray;
	}
	/**
	 * 通过http获取首页商品信息
	 * */
	public static String[] getList(final Context context,String keyword,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "list");
		if(!"".equals(keyword))
		paramMap.put("keyword", keyword);
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 通过http按标签获取商品信息
	 * */
	public static String[] getListSearch(final Context context,String cid) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "tag");
		paramMap.put("three", cid);
		return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 通过http执行某些操作
	 * */
	public static String[] getOrDoHttp(final Context context, String act) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", act);
		return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}

	/**
	 * 我的账号后面列表
	 * */
	public static String[] getDetailList(final Context context,String op,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user");
		paramMap.put("op", op);
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 充值
	 * */
	public static String[] getChongzhi(final Context context,String phone,String price) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "chongzhi");
		paramMap.put("phone", phone);
	    paramMap.put("price", price);
		return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 提现
	 * */
	public static String[] getTiXian(final Context context,String money,String type) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "tixian");
		paramMap.put("money", money);
	    paramMap.put("type_id", type);
		return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 预告
	 * */
	public static String[] getYuGaoList(final Context context,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "list");
		paramMap.put("day", "tm");
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 领取会员
	 * */
	public static String[] postLevel(final Context context,String post_level) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user_level");
		paramMap.put("post_level", post_level);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 收藏宝贝
	 * */
	public static String[] doFav(final Context context,String pid,String op) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "fav");
		paramMap.put("op", op);
	    paramMap.put("pid", pid);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获得购买链接
	 * */
	public static String[] getUrl(final Context context,String itemid) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "url");
		paramMap.put("itemid", itemid);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 通过pid获取宝贝
	 * */
	public static String[] getGoods(final Context context,String pids) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "pid");
		paramMap.put("pid", pids);
	    return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 抽奖
	 * */
	public static String[] doChouJiang(final Context context,String op) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "choujiang");
		paramMap.put("op", op);
	    return op.equals("count")||op.equals("add")?HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap):HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取邀请好友数
	 * */
	public static String[] getInvitesCount(final Context context) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "user");
		paramMap.put("op", "invites_count");
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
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
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取返利地址
	 * */
	public static String[] getFanLiUrl(final Context context,String keyword) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "s8");
		paramMap.put("q", keyword);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	
	/**
	 * 获取天猫
	 * */
	public static String[] getTmallList(final Context context,int pageindex,int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "tmall");
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 获取首页商品信息
	 * */
	public static String[] getList(final Context context, HashMap<String,Object> map,
			int pageindex, int pagesize) {
		Map<String,Object> paramMap=getParamMap(context);
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Object object =  iterator.next();
			String valString=String.valueOf(object);
			String value=String.valueOf(map.get(valString));
			paramMap.put(valString, value);
		}
		paramMap.put("act", "list");
	    paramMap.put("page", pageindex);
	    paramMap.put("pagesize", pagesize);
		return HttpURLXonnection.doGetJSONArrayArray(HelpConfig.apiUrl, paramMap);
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
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 登录
	 * */
	public static String[] login(final Context context,String username,String pass) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "login");
		paramMap.put("username", username);
		paramMap.put("pass", pass);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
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
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	/**
	 * 绑定支付宝
	 * */
	public static String[] setPlay(final Context context,String alipay,String alipay_name,boolean isadd) {
		Map<String,Object> paramMap=getParamMap(context);
		paramMap.put("act", "alipay");
		if(isadd)
		paramMap.put("alipay", alipay);
		paramMap.put("alipay_name", alipay_name);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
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
		paramMap.put("re_pass", pass2);
	    return HttpURLXonnection.doGetJSONObjectArray(HelpConfig.apiUrl, paramMap);
	}
	private static Map<String, Object> getParamMap(final Context context) {
		Map<String,Object> paramMap=new HashMap<String,Object>();
		Map<String, Object> user=UserCache.getUser(context);
		if(user.size()>0){
			paramMap.put("uid", user.get("uid"));
			paramMap.put("username", user.get("username"));
			paramMap.put("loginpass", user.get("loginpass"));
			paramMap.put("logintype", user.get("logintype"));
			paramMap.put("loginkey", user.get("loginkey"));
		}
		paramMap.put("phoneinfo", PhoneUtils.getInfo(context));
		paramMap.put("version", AppUtils.getVersionCode(context));
		paramMap.put("signature", AppUtils.getSignature(context));
		return paramMap;
	}

}
