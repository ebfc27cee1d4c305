/*
 * Stores reminder goods as rows holding a "pid" in the "goods" table of AllDBHelper. It can add,
 * remove and test pids, build a comma-joined id string, and fetch the goods themselves from the
 * server through GetData.getGoods.
 */
package com.zenretro.wahuasuan.cache;

import android.content.Context;

import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.db.AllDBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class WakeListCache {
	public static void setWakeCache(final Context context,String wakegoodid){
		HashMap<String,Object> hashmap=new HashMap<String, Object>();
		hashmap.put("pid", wakegoodid);
		// add(map) replaces the whole table; the list form keeps the other reminders
		ArrayList<HashMap<String,Object>> list=AllDBHelper.getInstance(context).getAllList("goods");
		// This code does not check whether the pid is already stored; containsWakeCache answers
		// that.
		list.add(hashmap);
		AllDBHelper.getInstance(context).add(list, "goods");
	}
	
	public static void removeWakeCache(final Context context,String wakegoodid){
		HashMap<String,Object> hashmap=new HashMap<String, Object>();
		hashmap.put("pid", wakegoodid);
		AllDBHelper.getInstance(context).delete(hashmap, "goods");
	}
	
	
	public static String getWakeIds(final Context context){
		ArrayList<HashMap<String,Object>> list=AllDBHelper.getInstance(context).getAllList("goods"); 
		String wakeids="";
		for (HashMap<String, Object> hashMap : list) {
			// Each pid gets a leading comma, so pids 12 and 34 build ",12,34", and substring(1)
			// trims that to "12,34". No rows give "".
			wakeids+=","+hashMap.get("pid");
		}
		if(!wakeids.equals(""))
		wakeids=wakeids.substring(1);
		return  wakeids;
	}
	
	public static String[] getWakeCache(final Context context){
		ArrayList<HashMap<String,Object>> list=AllDBHelper.getInstance(context).getAllList("goods");
		String wakeids="";
		for (HashMap<String, Object> hashMap : list) {
			wakeids+=","+hashMap.get("pid");
		}
		if(!wakeids.equals(""))
		wakeids=wakeids.substring(1);
		// With no stored pids, an empty array is returned and no request is sent.
		return  wakeids.equals("")? new String[]{}:GetData.getGoods(context, wakeids);
	}
	
	public static boolean containsWakeCache(final Context context,String wakegoodid){
		boolean havPid=false;
		ArrayList<HashMap<String,Object>> list=AllDBHelper.getInstance(context).getAllList("goods");
		for (HashMap<String, Object> hashMap : list) {
			// Compares by String.valueOf, so a numeric pid matches its text form and a row with no
			// pid becomes "null". The loop keeps running after a match.
			if(String.valueOf(hashMap.get("pid")).equals(wakegoodid))
			havPid=true;
		}
		return  havPid;
	}
}
