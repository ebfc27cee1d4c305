/*
 * Stores and reads rows of the tables that DBOpenHelper declares, as maps from column name to
 * value. The add methods replace a table's whole content inside one transaction. Each insert is
 * built from the column list that DBOpenHelper.getTableClos gives for the table, so a table
 * missing from that list is never written. Reads run raw select queries and return every column as
 * a string. Each operation locks the database object it obtained before using it.
 */
package com.zenretro.wahuasuan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AllDBHelper {
	private DBOpenHelper dbOpenHelper;
	/**
	 * Shared instance, created lazily by getInstance. The constructor is also public, so other
	 * instances, each with its own DBOpenHelper, can exist.
	 */
	private static AllDBHelper instance = null;
	
	public static synchronized AllDBHelper getInstance(Context context)
    {
        if (instance == null)
        	instance = new AllDBHelper(context);
        return instance;
    }
	
	public AllDBHelper(Context context) {
		super();
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 插入
	 * @param filedMap
	 * @param tableName
	 */
	public void add(HashMap<String,Object> filedMap,String tableName){
		// Replaces the table's content with a single row. Nothing is written when find reports
		// true or when the map is null or empty.
		boolean flag = find(tableName);
		if(flag == true || filedMap == null || filedMap.size() == 0) return ;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		synchronized (db){
			db.beginTransaction();
			try {
				// An unknown table gives null columns. The transaction then ends without being
				// marked successful, so nothing changes, not even the delete.
				String [] tableClos = dbOpenHelper.getTableClos(tableName);
				if(tableClos != null ){
					db.execSQL("delete from "+tableName);
					String sql = "insert into "+tableName+" (";
					Object[] bindArgs = new Object[tableClos.length];
					for (int i = 0; i < tableClos.length; i++) {
						sql += tableClos[i]+",";
						// A column missing from the map is bound as an empty string, and map keys
						// that are not table columns are ignored. For configs the loop yields the
						// columns config_key,config_value.
						bindArgs[i] = filedMap.containsKey(tableClos[i]) ? filedMap.get(tableClos[i]):"";
					}
					// Drops the trailing comma. For configs the final statement is insert into
					// configs (config_key,config_value) values (?,?).
					sql = sql.substring(0,sql.length()-1) + ") values (";
					for (int i = 0; i < tableClos.length; i++) {
						sql +="?,";
					}
					sql = sql.substring(0,sql.length()-1) + ")";
					db.execSQL(sql, bindArgs);
					db.setTransactionSuccessful();
				}
			}finally {
                db.endTransaction();
            }
		}
	}
	
	
	/**
	 * Works like the single-map add, but inserts one row per map, all in one transaction. If any
	 * insert throws, the transaction is never marked successful, so the old rows stay.
	 */
	public void add(ArrayList<HashMap<String,Object>> dt,String tableName){
	
		boolean flag = find(tableName);
		if(flag == true || dt == null || dt.size() == 0) return ;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		synchronized (db){
			db.beginTransaction();
			try {
				String [] tableClos = dbOpenHelper.getTableClos(tableName);
				if(tableClos != null ){
					db.execSQL("delete from "+tableName);
					for (HashMap<String,Object> filedMap : dt) {
						if(dt == null || dt.size() == 0) continue;
						String sql = "insert into "+tableName+" (";
						Object[] bindArgs = new Object[tableClos.length];
						for (int i = 0; i < tableClos.length; i++) {
							sql += tableClos[i]+",";
							bindArgs[i] = filedMap.containsKey(tableClos[i]) ? filedMap.get(tableClos[i]):"";
						}
						sql = sql.substring(0,sql.length()-1) + ") values (";
						for (int i = 0; i < tableClos.length; i++) {
							sql +="?,";
						}
						sql = sql.substring(0,sql.length()-1) + ")";
						db.execSQL(sql, bindArgs);
					}
					// Marked successful only after every row has been inserted.
					db.setTransactionSuccessful();
				}
			}finally {
                db.endTransaction();
            }
		}
		
	}
	
	/**
	 * 查找有无数据
	 * @param tableName
	 * @return
	 */
	public boolean find(String tableName){
		// Checks the table for any row. If the database is not open, no query runs and the initial
		// flag is returned. The cursor is closed before returning.
		boolean flag = false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		synchronized (db){
			if(db.isOpen()){
				Cursor cursor = db.rawQuery("select * from "+tableName, null);
				if(cursor.moveToFirst()){
					flag = false;
				}
				cursor.close();
			}
		}
		return flag;
	}
	
	
	
	/**
	 * 查找校验码
	 * @param tableName
	 * @return
	 */	
	public HashMap<String,Object> getSign(String tableName){
		// Reads at most the first row (limit 1). An empty table or a closed database yields an
		// empty map, and every value is read with getString.
		HashMap<String,Object> map = new HashMap<String,Object>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		synchronized (db){
			if(db.isOpen()){
				Cursor cursor = db.rawQuery("select * from "+tableName +" limit 1 ", null);
				while(cursor.moveToNext()){
					String[] columnames = cursor.getColumnNames();
					for (int i = 0; i < columnames.length; i++) {
						map.put(columnames[i], cursor.getString(cursor.getColumnIndex(columnames[i]))); 
					}
				}
				cursor.close();
			}
		}
		return map;
	}
	
	/**
	 * 根据表名查找所有数据.
	 * @param tableName
	 * @return
	 */
	public ArrayList<HashMap<String,Object>> getAllList(String tableName){
		// Builds one map per row, in cursor order. An empty table or a closed database gives an
		// empty list.
		ArrayList<HashMap<String,Object>> tempList = new ArrayList<HashMap<String,Object>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		synchronized (db){
			if(db.isOpen()){
				Cursor cursor = db.rawQuery("select * from "+tableName, null);
				while(cursor.moveToNext()){
					HashMap<String,Object> map = new HashMap<String,Object>();
					String[] columnames = cursor.getColumnNames();
					for (int i = 0; i < columnames.length; i++) {
						map.put(columnames[i], cursor.getString(cursor.getColumnIndex(columnames[i]))); 
					}
					tempList.add(map);
				}
				cursor.close();
			}
		}
		return tempList;
	}
	
	 /**
	  * Deletes the rows matching every key/value pair in the map, each value compared as its
	  * String.valueOf text. The 1=1 lets every condition start with and, and an empty map deletes
	  * all rows. Example: {uid: 5} builds delete from user where 1=1 and uid=? with "5" bound.
	  */
	 public void delete(HashMap<String,Object> filedMap,String tableName){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		synchronized (db){
			db.beginTransaction();
			try {
				String [] tableClos = dbOpenHelper.getTableClos(tableName);
				// Returning here still runs the finally block, which ends the transaction without
				// committing it.
				if(tableClos == null) return;
				String sql = "delete from "+tableName+" where 1=1 ";
				ArrayList<Object> bindArgs = new ArrayList<Object>();
				Iterator<String> it=filedMap.keySet().iterator();
				 while(it.hasNext()){
						Object o = it.next();
						String key = o.toString();
						sql+= " and "+key+"=?";
						bindArgs.add(String.valueOf(filedMap.get(key)));
				 }
				db.execSQL(sql, bindArgs.toArray());
				db.setTransactionSuccessful();
			}finally {
                db.endTransaction();
            }
	    }
	 }
	
}
