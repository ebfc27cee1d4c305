/*
 * Opens the app's SQLite database wahuasuan.db at version 1 and creates its user, goods and
 * configs tables. It also records, for each table, the columns the helpers write, leaving out the
 * autoincrement id. getTableClos serves that column list to the generic insert code.
 */
package com.zenretro.wahuasuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Maps each table name to its writable columns. The names must match the columns created in
	 * onCreate, or inserts built from them fail.
	 */
	private HashMap<String,String[]> map = new HashMap<String,String[]>(); 
	
	public DBOpenHelper(Context context) {
		super(context, "wahuasuan.db", null, 1);
		
		map.put("user", new String[]{"uid","username","email","cash","jifenbao","alipay","alipay_name","fanli_level","loginpass","logintype","loginkey"});
		map.put("goods", new String[]{"pid"});
		map.put("configs", new String[]{"config_key","config_value"});
		
	}
	
	public String [] getTableClos(String tableName){
		// Returns null for a table not in the map, and callers use that to skip the write.
		return  map.containsKey(tableName) ? map.get(tableName) : null;
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every data column is varchar, so values are stored and read back as text.
		db.execSQL("CREATE TABLE user (id integer primary key autoincrement,uid varchar(20), "+
                                	  "username varchar(50),email varchar(50),cash varchar(20), jifenbao varchar(20), "+
                                	  "alipay varchar(50), alipay_name varchar(50), "+
                                	  "fanli_level varchar(20), loginpass varchar(50), "+
                                      "loginkey varchar(50), logintype varchar(10))");
		db.execSQL("CREATE TABLE goods (id integer primary key autoincrement,pid varchar(20))");
		db.execSQL("CREATE TABLE configs (id integer primary key autoincrement,config_key varchar(50),config_value varchar(50))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping every table discards all stored data before onCreate rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS goods");
		db.execSQL("DROP TABLE IF EXISTS configs");
		onCreate(db);
	}
	

}
