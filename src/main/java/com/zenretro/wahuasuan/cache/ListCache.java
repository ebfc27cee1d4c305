/*
 * Holds process-wide static caches keyed by cid: page row lists, one search map per cid, and a set
 * of cids that have already been opened. All state lives in static fields, so it is shared by
 * every caller until it is cleared.
 */
package com.zenretro.wahuasuan.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ListCache {
	/**
	 * Holds cid mapped to a list of row maps; both reads and writes go through ArrayList.clone,
	 * which copies the list but not the row maps inside it.
	 */
	private static HashMap<String,ArrayList<HashMap<String,Object>>> listCache=new HashMap<String,ArrayList<HashMap<String,Object>>>();
	/**
	 * Lists the cids marked as opened; a cid that is absent still counts as a first open.
	 */
	private static List<String> isOpenFirst=new LinkedList<String> ();
	private static HashMap<String,HashMap<String,Object>> listSearchCache=new HashMap<String,HashMap<String,Object>>();
	public static void setlistSearchCache(String cid,HashMap<String,Object> list){
		if(listSearchCache.containsKey(cid))
			listSearchCache.remove(cid);
		listSearchCache.put(cid, list);
	}
	public static HashMap<String,Object> getlistSearchCache(String cid){
		// A miss returns a new empty map that is not stored, so writing into it does not change
		// the cache.
		if(listSearchCache.containsKey(cid))
			return listSearchCache.get(cid);
		else
			return new HashMap<String,Object>();
	}
	public static void removelistSearchCache(String cid){
		if(listSearchCache.containsKey(cid))
			listSearchCache.remove(cid);
	}
	
	public static void clearListSearchCache(){
		listSearchCache.clear();
	}
	
	public static boolean getOpenFirst(String cid){
		// Returns true until setOpenFirst has been called for this cid, or after clearOpenFirst.
		return !isOpenFirst.contains(cid);
	}
	public static void setOpenFirst(String cid){
		if(!isOpenFirst.contains(cid))
		isOpenFirst.add(cid);
	}
	public static void clearOpenFirst(){
	   isOpenFirst.clear();	
	}
	
	public static ArrayList<HashMap<String,Object>> getListCache(String cid){
		if(listCache.containsKey(cid)){
			// Callers can add or remove rows in the returned copy without touching the cache, but
			// changing a row map changes the cached row too.
			return (ArrayList<HashMap<String, Object>>) listCache.get(cid).clone();
		}
		else
			return null;
	}
	public static void setListCache(String cid,ArrayList<HashMap<String,Object>> value){
		// A null value is ignored, so the existing entry for cid stays in place.
		if(value!=null){
			removeListCache(cid);
			ArrayList<HashMap<String,Object>> valueList=(ArrayList<HashMap<String, Object>>) value.clone();
		    listCache.put(cid, valueList);
		}
	}
	public static void removeListCache(String cid){
		if(listCache.containsKey(cid))
			listCache.remove(cid);
	}
	public static void clearListCache(){
	    listCache.clear();	
	}
}
