/*
 * Keeps string settings as key/value rows in the configs table of the DBOpenHelper database.
 * setValue deletes every row for a key and then inserts the new one, so a key written only through
 * setValue has a single row. getConfig reads the value back and gives an empty string when the key
 * is absent.
 */
package com.zenretro.wahuasuan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 配置
 *
 */
public class ConfigsDBHelper {
	private DBOpenHelper dbOpenHelper;
	private static ConfigsDBHelper instance = null;
	
	public static synchronized ConfigsDBHelper getInstance(Context context)
    {
        if (instance == null)
        	instance = new ConfigsDBHelper(context);
        return instance;
    }
	
	public ConfigsDBHelper(Context context) {
		super();
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 插入
	 * @param key
	 * @param value
	 */
	public void add(String key, String value){
		// Inserts without checking for an existing key, so repeated calls add duplicate rows
		// unless find reports true.
		boolean flag = find();
		if(flag == true) return ;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		synchronized (db){
			if(db.isOpen()){
				db.execSQL("insert into configs (config_key,config_value) values (?,?)", new Object[]{key,value});
			}
		}
	}
	
	
	public void delete(String key){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		synchronized (db){
			if(db.isOpen()){
				db.execSQL("delete from configs where config_key =?", new Object[]{key});
			}
	    }
	}
	
	
	public String getConfig(String key){
		String val = "";
		// With duplicate rows, the loop keeps the value of the last row the cursor returns.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		synchronized (db){
			if(db.isOpen()){
				Cursor cursor = db.rawQuery("select * from configs where config_key=? ", new String[]{key});
				while(cursor.moveToNext()){
					val = cursor.getString(cursor.getColumnIndex("config_value"));
				}
				cursor.close();
			}
		}
		return val;
	}
	
	/**
	 * Alias of getConfig, as is getValue.
	 */
	public String get(String key){
		return getConfig(key);
	}
	
	public String getValue(String key){
		return getConfig(key);
	}
	
	/**
	 * 保存，替换原有的值
	 */
	public void setValue(String key, String value){
		// The delete and the insert are separate statements, each taking its own lock, with no
		// shared transaction.
		delete(key);
		add(key, value);
	}
	
	/**
	 * Removes every row with this key.
	 */
	public void remove(String key){
		delete(key);
	}
	
	
	/**
	 * 查找有无数据
	 * @return
	 */
	private boolean find(){
		boolean flag = false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		synchronized (db){
			if(db.isOpen()){
				Cursor cursor = db.rawQuery("select * from configs", null);
				if(cursor.moveToFirst()){
					flag = false;
				}
				cursor.close();
			}
		}
		return flag;
	}
	
	
}
