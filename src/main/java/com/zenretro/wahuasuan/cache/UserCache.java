/*
 * Keeps the signed-in user as a static map in memory, backed by the "user" table of AllDBHelper.
 * Reads load the table only while the map is empty, and writes update both the map and the table.
 */
package com.zenretro.wahuasuan.cache;

import android.content.Context;

import com.zenretro.wahuasuan.db.AllDBHelper;

import java.util.HashMap;

public class UserCache {
	private static HashMap<String,Object> userCache=new HashMap<String,Object>();
	public static HashMap<String,Object> getUser(final Context context){
		if(userCache.size()>0){
			// Returns the live cached map, not a copy.
			return userCache;
		}else{
			// If the table yields an empty map, each later call reads the database again.
			userCache=AllDBHelper.getInstance(context).getSign("user");
			return userCache;
		}
	}
	public static void setUser(final Context context,HashMap<String,Object> user){
		if(user!=null&&user.size()>0){
			 HashMap<String,Object> temp_user=(HashMap<String, Object>) user.clone();
			 // Login fields from the previous user overwrite those in the new map. Example: a
			 // profile map with loginpass "x" stored over a cached loginpass "y" keeps "y".
			 if(userCache.size()>0){
				 temp_user.put("loginpass", userCache.get("loginpass"));
				 temp_user.put("logintype", userCache.get("logintype"));
				 temp_user.put("loginkey", userCache.get("loginkey"));
			 }
		    // Clearing empties the old map object too, so any map earlier returned by getUser
		    // becomes empty.
		    userCache.clear();
		    userCache=temp_user;
			AllDBHelper.getInstance(context).add(temp_user, "user");
		}
	}
	public static void clearUser(final Context context){
		AllDBHelper.getInstance(context).delete(new HashMap<String,Object>(), "user");
		userCache.clear();
	}
}
